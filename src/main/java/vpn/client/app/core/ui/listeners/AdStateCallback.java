package vpn.client.app.core.ui.listeners;

import com.dradatro.app.anyvpn.ui.home.SmallNativeAdFragment;

import app.vpn.client.core.ads.callback.ShownAdListener;

/**
 * Callback of a native ad shown in a fragment; the slot needs nothing on close or click (BaseAd
 * counts the click, and the fragment refreshes its ad on resume).
 */
public final class AdStateCallback implements ShownAdListener {
    public final SmallNativeAdFragment fragment;

    public AdStateCallback(SmallNativeAdFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Empty: a closed native ad leaves the slot as it is.
     */
    @Override
    public void onAdClosed() {
    }
}
