/*
 * Shows a splash ad with a MainAdListener attached, so closing the ad opens the main screen; a
 * null ad means nothing happens.
 */
package app.vpn.ui.listener;

import com.dradatro.app.anyvpn.ui.SplashActivity;

import app.ads.loader.BaseAd;

import java.util.Objects;

public final class ShowAdRunnable implements Runnable {
    public final SplashActivity activity;
    public final BaseAd ad;

    @Override
    public final void run() {
        Objects.requireNonNull(activity);
        if (ad != null) {
            ad.callback = new MainAdListener(activity);
            ad.show(activity, null);
        }
    }

    public ShowAdRunnable(SplashActivity activity, BaseAd ad) {
        this.activity = activity;
        this.ad = ad;
    }
}
