package base.vpn.app.module.entity;

import app.vpn.server.UpdateConfig;

/**
 * The stored update prompt ("version_description"), with the package whose store page the update
 * button opens (empty: this app's).
 */
public class VersionInfo extends UpdateConfig {
    /**
     * Parsed from the stored JSON together with the inherited update fields.
     */
    public String pkg;
}
