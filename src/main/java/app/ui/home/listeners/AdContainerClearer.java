/*
 * Event observer that empties its fragment's native ad container and hides the fragment's root
 * view if one exists; the posted value is ignored.
 */
package app.ui.home.listeners;

import android.view.View;

import com.dradatro.app.anyvpn.ui.home.SmallNativeAdFragment;

import base.common.util.event.EventCenter;

public final class AdContainerClearer implements EventCenter.Observer {
    public final SmallNativeAdFragment fragment;

    public AdContainerClearer(SmallNativeAdFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void accept(Object object) {
        fragment.mAdNativeContainer.removeAllViews();
        View v = fragment.getView();
        if (v != null) {
            v.setVisibility(View.GONE);
        }
    }
}
