package app.vpn.ikev2.control;

/**
 * Unlike the other report tasks this dereferences the listener without a null check.
 */
public final class ReportConnectingTask implements Runnable {
    public final Ikev2VpnController controller;

    public ReportConnectingTask(Ikev2VpnController vpnViewController) {
        this.controller = vpnViewController;
    }

    public final void run() {
        this.controller.listener.updateState(1);
    }
}
