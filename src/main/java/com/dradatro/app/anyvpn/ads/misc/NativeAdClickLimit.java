package com.dradatro.app.anyvpn.ads.misc;

/**
 * Native ad clicks counted in a window of one day that starts at the first click (save_time);
 * native ads load only while clicks stay below limit.
 */
public class NativeAdClickLimit {
    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 ms, one day.
     */
    public static final long WINDOW = 24 * 60 * 60 * 1000L;

    public int limit;
    public int clicks;
    public long save_time;

    public static NativeAdClickLimit newInstance(int limit) {
        NativeAdClickLimit clickLimit = new NativeAdClickLimit();
        clickLimit.limit = limit;
        return clickLimit;
    }

    /**
     * Starts a new count once the window is over; true when that changed the record.
     */
    public boolean checkData() {
        // A record with no clicks is never reset. Example: first click at time t, so the count
        // restarts at t + 86,400,000 or later.
        if (clicks > 0 && System.currentTimeMillis() - save_time >= WINDOW) {
            clicks = 0;
            save_time = 0;
            return true;
        }
        return false;
    }

    public boolean isAllowLoadNativeAd() {
        // A limit of 0 or less blocks native ads altogether.
        return clicks < limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public int getClicks() {
        return clicks;
    }

    public void setClicks(int clicks) {
        this.clicks = clicks;
    }

    public void setSave_time(long save_time) {
        this.save_time = save_time;
    }
}
