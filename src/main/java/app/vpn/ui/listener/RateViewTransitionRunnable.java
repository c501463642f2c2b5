/*
 * Starts the report screen's rate animation by moving rateView to the same state as the loop's
 * first entry, skipping it when rateView is null.
 */
package app.vpn.ui.listener;

import com.app.any.vpn.R;
import com.dradatro.app.anyvpn.ui.ConnectReportActivity;

final public class RateViewTransitionRunnable implements Runnable {
    public final ConnectReportActivity activity;
    @Override
    public final void run() {
        if (activity.rateView != null)
            activity.rateView.transitionToState(R.id.k0);
    }
    public RateViewTransitionRunnable(ConnectReportActivity activity) {
        this.activity = activity;
    }


}
