/*
 * Ad state listener that hands each loaded ad to its SmallNativeAdFragment's populateNativeAd,
 * which fills the small native ad view.
 */
package app.ui.home.listeners;

import app.vpn.lib.core.ads.listener.AdStateListener;
import app.ads.loader.BaseAd;
import com.dradatro.app.anyvpn.ui.home.SmallNativeAdFragment;

public final class NativeAdCallback implements AdStateListener {
    public final SmallNativeAdFragment fragment;

    public NativeAdCallback(SmallNativeAdFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onAdLoaded(BaseAd ad) {
        // Only a non-null ad reaches populateNativeAd.
        if (ad != null) {
            fragment.populateNativeAd(ad);
        }

    }
}
