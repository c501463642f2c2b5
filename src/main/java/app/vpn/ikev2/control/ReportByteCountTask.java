package app.vpn.ikev2.control;

import app.ui.home.listeners.ConnectPresenterBase;

/**
 * Carries already formatted traffic strings to the presenter on the main thread; nothing is shown
 * once the presenter has detached.
 */
public final class ReportByteCountTask implements Runnable {
    public final String label;
    public final Ikev2VpnController controller;
    public final String value;


    public ReportByteCountTask(Ikev2VpnController vpnViewController, String label, String value) {
        this.controller = vpnViewController;
        this.label = label;
        this.value = value;
    }

    public final void run() {
        Ikev2VpnController vpnViewController = this.controller;
        String label = this.label;
        String value = this.value;
        ConnectPresenterBase presenter = vpnViewController.listener;
        if (presenter != null) {
            // The label field holds the formatted download figure and value holds the upload
            // figure, as built in updateByteCount.
            presenter.onTrafficUpdate(label, value);
        }
    }
}
