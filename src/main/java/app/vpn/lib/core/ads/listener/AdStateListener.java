/*
 * Ad load callbacks; each defaults to doing nothing, so implementers override only the events they
 * need.
 */
package app.vpn.lib.core.ads.listener;

import app.ads.loader.BaseAd;

/**
 * Load state of one ad.
 */
public interface AdStateListener {
    default void onStarted() {
    }

    default void onAdLoaded(BaseAd ad) {
    }

    default void onAdLoadFailed(int reason) {
    }

    default void onAdClosed() {
    }
}
