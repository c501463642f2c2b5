package app.vpn.server;

/**
 * VIP switch of the config.
 */
public class VipConfig {
    /**
     * The only field of the switch.
     */
    public boolean status;
}
