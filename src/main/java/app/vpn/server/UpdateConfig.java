package app.vpn.server;

/**
 * Update prompt of the config: newest version code, type 1 forces the update.
 */
public class UpdateConfig {
    /**
     * A version code, like the ver that ConfigRequest sends.
     */
    public int ver;
    public int type;
    public String title;
    public String message;
}
