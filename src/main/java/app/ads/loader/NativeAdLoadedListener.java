/*
 * Receives the loaded native ad for a NativeAdWrapper, stores it and calls notifyLoaded. Ads that
 * arrive while the loader is still loading, or after clear has nulled the loader, are ignored.
 */
package app.ads.loader;

import com.google.android.gms.ads.nativead.NativeAd;

public final class NativeAdLoadedListener implements NativeAd.OnNativeAdLoadedListener {
    public final NativeAdWrapper owner;

    public NativeAdLoadedListener(NativeAdWrapper nativeAdWrapper) {
        this.owner = nativeAdWrapper;
    }

    @Override
    public final void onNativeAdLoaded(NativeAd nativeAd) {
        // Only accept the ad once the loader has finished loading
        if (this.owner.adLoader != null && !this.owner.adLoader.isLoading()) {
            this.owner.ad = nativeAd;
            // With no external listener the ad is stored but never marked valid, so isFresh stays
            // false.
            if (this.owner.listener != null) {
                this.owner.notifyLoaded();
            }
        }
    }
}
