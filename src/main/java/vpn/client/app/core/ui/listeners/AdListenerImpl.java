package vpn.client.app.core.ui.listeners;

import com.dradatro.app.anyvpn.ui.home.SmallNativeAdFragment;

/**
 * Ties a populated native ad to its fragment, whose skeleton it removes.
 */
public final class AdListenerImpl implements SmallNativeAdFragment.AdCallback {
    /**
     * Kept so the callback can reach the fragment.
     */
    public final SmallNativeAdFragment fragment;

    public AdListenerImpl(SmallNativeAdFragment fragment) {
        this.fragment = fragment;
    }
}
