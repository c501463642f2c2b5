/*
 * Re-reports the controller's state as it is when the task runs, used after a refused or abandoned
 * connect so the presenter resets; without a presenter nothing happens.
 */
package app.vpn.ikev2.control;

import app.ui.home.listeners.ConnectPresenterBase;

public final class ReportStateTask implements Runnable {
    public final Ikev2VpnController controller;

    public ReportStateTask(Ikev2VpnController controller) {

        this.controller = controller;
    }

    public final void run() {
        Ikev2VpnController controller = this.controller;
        ConnectPresenterBase presenter = controller.listener;
        if (presenter != null) {
            presenter.onStateChanged(controller.state);
        }
    }
}
