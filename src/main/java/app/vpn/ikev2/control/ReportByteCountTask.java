/*
 * Carries download and upload text from Ikev2VpnController.updateByteCount to the presenter on the
 * main thread, reading the presenter only when it runs so a detached one gets nothing.
 */
package app.vpn.ikev2.control;

import app.ui.home.listeners.ConnectPresenterBase;

public final class ReportByteCountTask implements Runnable {
    public final String downloadText;
    public final Ikev2VpnController controller;
    public final String uploadText;


    public ReportByteCountTask(Ikev2VpnController controller, String downloadText, String uploadText) {
        this.controller = controller;
        this.downloadText = downloadText;
        this.uploadText = uploadText;
    }

    public final void run() {
        ConnectPresenterBase presenter = controller.listener;
        if (presenter != null) {
            presenter.onTrafficUpdate(downloadText, uploadText);
        }
    }
}
