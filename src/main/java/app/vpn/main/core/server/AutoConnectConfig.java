package app.vpn.main.core.server;

/**
 * One port rule of an auto-connect group: the port (empty: any), UDP or TCP, timeout in seconds.
 */
public class AutoConnectConfig {
    public String port;
    public boolean udp;
    /**
     * Kept as text, in seconds; parse it before using it as a number.
     */
    public String timeout;

    public boolean isUdp() {
        return udp;
    }
}
