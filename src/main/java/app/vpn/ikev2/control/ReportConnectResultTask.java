/*
 * Posted by Ikev2VpnController.onStateChanged with the state captured at that moment. After
 * reporting, a move to state 0 while retrying also tells the presenter that connecting to the
 * current server failed.
 */
package app.vpn.ikev2.control;

import app.ui.home.listeners.ConnectPresenterBase;

/**
 * Delivers a state change on the main thread; when shouldReport is false it does nothing at all.
 */
public final class ReportConnectResultTask implements Runnable {
    public final Ikev2VpnController controller;
    public final boolean shouldReport;
    public final int state;

    public ReportConnectResultTask(Ikev2VpnController controller, boolean shouldReport, int state) {

        this.controller = controller;
        this.shouldReport = shouldReport;
        this.state = state;
    }

    public final void run() {
        Ikev2VpnController controller = this.controller;
        boolean shouldReport = this.shouldReport;
        int state = this.state;
        ConnectPresenterBase presenter = controller.listener;
        if (presenter == null) {
            return;
        }
        if (shouldReport) {
            presenter.onStateChanged(state);
            if (controller.retrying && state == 0) {
                controller.listener.onConnectFailed(controller.serverInfo.id);
            }
            // Cleared for any reported state, so canReconnect turns true again and the retry cycle
            // ends.
            controller.retrying = false;
        }
    }
}
