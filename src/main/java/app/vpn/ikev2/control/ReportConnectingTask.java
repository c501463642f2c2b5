package app.vpn.ikev2.control;

/**
 * Replays the connecting state to a reattached presenter; nothing is reported once it has detached.
 */
public final class ReportConnectingTask implements Runnable {
    public final Ikev2VpnController controller;

    public ReportConnectingTask(Ikev2VpnController controller) {
        this.controller = controller;
    }

    public final void run() {
        if (this.controller.listener != null) {
            this.controller.listener.onStateChanged(1);
        }
    }
}
