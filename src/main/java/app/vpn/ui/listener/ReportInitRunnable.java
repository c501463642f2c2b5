/*
 * Refreshes the report screen's connection stats, throwing if the activity is null and discarding
 * any exception from updateConnectionStats.
 */
package app.vpn.ui.listener;

import com.dradatro.app.anyvpn.ui.ConnectReportActivity;

import java.util.Objects;

public final class ReportInitRunnable implements Runnable {
    public final ConnectReportActivity activity;

    @Override
    public final void run() {
        Objects.requireNonNull(activity);
        try {
            activity.updateConnectionStats();
        } catch (Exception ignored) {
        }
    }

    public ReportInitRunnable(ConnectReportActivity activity) {
        this.activity = activity;
    }
}
