package app.vpn.manager;

import base.common.util.event.EventCenter;

/**
 * On the main thread after a failed server pull: ends the pull, tells the callback and posts
 * "download_cert_end" (false) and "update_server" with the stored current server, so a refresh spinner ends.
 */
public final class ResetTask implements Runnable {
    public final VpnManager manager;
    public final VpnManager.ConnectCallback callback;

    public ResetTask(VpnManager vpnManager, VpnManager.ConnectCallback connectCallback) {
        this.manager = vpnManager;
        this.callback = connectCallback;
    }

    @Override
    public void run() {
        // Cleared first, so the callback or a listener of the events can start a new pull.
        manager.serverUpdatePending = false;
        if (callback != null) {
            callback.onResult(false);
        }
        EventCenter.instance.post("download_cert_end", false);
        // The stored server is posted unchanged, since the failed pull replaced nothing.
        EventCenter.instance.post("update_server", ServerManager.instance.getCurrentServer());
    }
}
