package app.vpn.manager;

import android.os.SystemClock;

import app.vpn.network.CertInfo;
import base.common.util.event.EventCenter;

/**
 * On the main thread after a server pull: puts the list into ServerManager, tells the callback,
 * then posts "download_cert_end" (true) and "update_server" with the current server.
 */
public final class CertUpdateTask implements Runnable {
    public final VpnManager manager;
    public final CertInfo certInfo;
    public final VpnManager.ConnectCallback callback;

    public CertUpdateTask(VpnManager vpnManager, CertInfo certInfo, VpnManager.ConnectCallback connectCallback) {
        this.manager = vpnManager;
        this.certInfo = certInfo;
        this.callback = connectCallback;
    }

    @Override
    public void run() {
        // The list goes in first, so the callback and both events already see the new servers.
        ServerManager.instance.updateServers(certInfo);
        // elapsedRealtime, so a change of the wall clock does not move it.
        manager.lastServerUpdateTime = SystemClock.elapsedRealtime();
        // Cleared before the callback, so the callback can start a new fetch without it being
        // dropped.
        manager.serverUpdatePending = false;
        if (callback != null) {
            callback.onResult(true);
        }
        EventCenter.instance.post("download_cert_end", true);
        EventCenter.instance.post("update_server", ServerManager.instance.getCurrentServer());
    }
}
