package app.vpn.server;

/**
 * One ad place of the config: adPlaceID names it ("AD_START"...), adFormatType is "int", "nav" or
 * "ban", adSourceName the ad network ("admob"); limit is the most seconds the start waits for its ad.
 */
public class AdConfig {
    public String adPlaceID;
    public String adFormatType;
    public String adSourceName;
    /**
     * Places with false are skipped by AdManager.loadAds.
     */
    public boolean adStatus;
    /**
     * Seconds, e.g. 5 lets the start wait at most 5 s for this place's ad.
     */
    public int limit;
    public float adVolume;
    public boolean locationAd;

    public boolean isAdStatus() {
        return adStatus;
    }
}
