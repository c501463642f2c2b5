package app.vpn.server;

/**
 * Open (app start) ad of the config: on or off, and how many seconds the start waits for it.
 */
public class OpenAdConfig {
    public boolean adStatus;
    /**
     * Seconds, e.g. 3 lets the start wait up to 3 s for the open ad.
     */
    public int animDuration;

    public boolean isAdStatus() {
        return adStatus;
    }
}
