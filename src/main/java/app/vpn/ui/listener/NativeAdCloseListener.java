/*
 * Closes the native ad screen on click: the activity is finished first, and then its adCallback is
 * told of the close through onClose.
 */
package app.vpn.ui.listener;

import android.view.View;

import com.dradatro.app.anyvpn.ui.AdvancedNativeAdActivity;

public final class NativeAdCloseListener implements View.OnClickListener {
    public final AdvancedNativeAdActivity activity;

    @Override
    public final void onClick(View v) {
        activity.finish();
        activity.adCallback.onClose();
    }

    public NativeAdCloseListener(AdvancedNativeAdActivity activity) {
        this.activity = activity;
    }
}
