/*
 * Reports state 3 on the main thread only if the controller is still in state 3 when the task
 * runs, so a stale disconnecting report cannot overwrite a teardown that has already reset the
 * state.
 */
package app.vpn.ikev2.control;

import app.ui.home.listeners.ConnectPresenterBase;

public final class ReportDisconnectingTask implements Runnable {
    public final Ikev2VpnController controller;

    public ReportDisconnectingTask(Ikev2VpnController controller) {
        this.controller = controller;
    }

    public final void run() {
        Ikev2VpnController controller = this.controller;
        int state = controller.state;
        if (state == 3) {
            ConnectPresenterBase presenter = controller.listener;
            if (presenter != null) {
                presenter.onStateChanged(state);
            }
        }
    }
}
