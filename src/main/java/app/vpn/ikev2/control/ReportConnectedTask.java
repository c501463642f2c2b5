package app.vpn.ikev2.control;

/**
 * Posted to the main handler so the presenter sees the connected state on the UI thread; records 2
 * as the last state before reporting it; nothing is reported once the presenter has detached.
 */
public final class ReportConnectedTask implements Runnable {
    public final Ikev2VpnController controller;

    public ReportConnectedTask(Ikev2VpnController controller) {
        this.controller = controller;
    }

    public final void run() {
        Ikev2VpnController controller = this.controller;
        controller.lastState = 2;
        if (controller.listener != null) {
            controller.listener.onStateChanged(2);
        }
    }
}
