package app.vpn.lib.core.ads.listener;

import app.ads.loader.BaseAd;

/**
 * Load state of one ad. Implementers use either name of a callback: onLoaded is onAdLoaded and
 * onFailed is onAdLoadFailed.
 */
public interface AdStateListener {
    default void onStarted() {
    }

    default void onLoaded(BaseAd ad) {
        onAdLoaded(ad);
    }

    default void onFailed(int reason) {
        onAdLoadFailed(reason);
    }

    default void onAdLoaded(BaseAd ad) {
    }

    default void onAdLoadFailed(int reason) {
    }

    default void onAdClosed() {
    }
}
