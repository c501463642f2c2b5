// Stand-in for the Google Mobile Ads SDK: initializing does nothing; the app volume is only kept.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    private static float appVolume = 1f;

    /**
     * Does nothing here; the SDK starts its setup.
     */
    public static void initialize(Context context) {
    }

    public static void setAppVolume(float volume) {
        appVolume = volume;
    }
}
