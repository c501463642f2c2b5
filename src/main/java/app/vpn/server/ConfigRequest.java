package app.vpn.server;

import app.util.common.AppUtils;

/**
 * Body of the server list request: which app and version asks, and from which country.
 */
public class ConfigRequest {
    /**
     * All fields are filled when the object is made, so AppUtils.context must be set before then.
     */
    public String pkg = AppUtils.context.getPackageName();
    public int ver = AppUtils.getVersionCode();
    public String country = AppUtils.getPreference("app.local.country", "");
}
