/*
 * Opens the subscription screen, tagged "banner", when the remove-ads view is clicked.
 */
package app.ui.home.listeners;

import android.view.View;

import com.dradatro.app.anyvpn.ui.home.RemoveAdsFragment;
import com.dradatro.app.anyvpn.ui.sub.SubActivity;

public final class RemoveAdsClickListener implements View.OnClickListener {
    public final RemoveAdsFragment fragment;
    public RemoveAdsClickListener(RemoveAdsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        // The "banner" source tells these opens apart from the "daily" prompt the connect
        // presenter starts.
        SubActivity.start(fragment.getActivity(), "banner");
    }
}
