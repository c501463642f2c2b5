/*
 * Moves to the activity's UI thread and runs ReportInitRunnable there, so this can be posted from
 * any thread.
 */
package app.vpn.ui.listener;

import com.dradatro.app.anyvpn.ui.ConnectReportActivity;

public final class RunOnUiRunnable implements Runnable {
    public final ConnectReportActivity activity;
    @Override
    public final void run() {
        activity.runOnUiThread(new ReportInitRunnable(activity));
    }

    public RunOnUiRunnable(ConnectReportActivity activity) {
        this.activity = activity;
    }

}
