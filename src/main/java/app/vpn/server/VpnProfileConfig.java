package app.vpn.server;

/**
 * The local VPN profile stored by ConnectionLogger.saveLocalCert.
 */
public class VpnProfileConfig {
}
