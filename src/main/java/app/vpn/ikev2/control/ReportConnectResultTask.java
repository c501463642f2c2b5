package app.vpn.ikev2.control;

import app.ui.home.listeners.ConnectPresenterBase;

/**
 * Delivers a state change on the main thread; when success is false it does nothing at all.
 */
public final class ReportConnectResultTask implements Runnable {
    public final Ikev2VpnController vpnViewController;
    public final boolean success;
    public final int state;

    public ReportConnectResultTask(Ikev2VpnController vpnViewController, boolean success, int state) {

        this.vpnViewController = vpnViewController;
        this.success = success;
        this.state = state;
    }

    public final void run() {
        Ikev2VpnController vpnViewController = this.vpnViewController;
        boolean success = this.success;
        int state = this.state;
        ConnectPresenterBase presenter = vpnViewController.listener;
        if (presenter == null) {
            return;
        }
        if (success) {
            presenter.onStateChanged(state);
            // A retry ending in state 0 means the fallback connect failed, so the presenter is
            // told the server id failed.
            if (vpnViewController.retrying && state == 0) {
                vpnViewController.listener.onConnectFailed(vpnViewController.serverInfo.id);
            }
            vpnViewController.retrying = false;
        }
    }
}
