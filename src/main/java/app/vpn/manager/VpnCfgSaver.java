/*
 * Receives a CertInfo from a reactive stream and writes it to the private file vpn_cfg. It then
 * posts a CertUpdateTask to the manager's main handler with the same callback. If opening or
 * writing fails, it posts a ResetTask instead. The manager's pendingTime is stamped only when the
 * info carries at least one server.
 */
package app.vpn.manager;

import android.content.Context;
import android.os.SystemClock;

import app.io.ObjectSerializer;
import app.vpn.network.CertInfo;
import io.reactivex.functions.Consumer;

import java.io.FileOutputStream;

public final class VpnCfgSaver implements Consumer {

    public final VpnManager manager;

    public final VpnManager.ConnectCallback callback;

    public VpnCfgSaver(VpnManager vpnManager, VpnManager.ConnectCallback connectCallback) {
        this.manager = vpnManager;
        this.callback = connectCallback;
    }

    @Override
    public final void accept(Object o) {
        VpnManager.ConnectCallback connectCallback = this.callback;
        // The cast is outside the try, so an object of another type throws here and no ResetTask
        // is posted.
        CertInfo certInfo = (CertInfo) o;
        try {
            // Each save replaces the previous file.
            FileOutputStream outputStream = manager.appContext.openFileOutput("vpn_cfg", Context.MODE_PRIVATE);
            ObjectSerializer.writeObject(outputStream, certInfo, true);
            manager.mainHandler.post(new CertUpdateTask(manager, certInfo, connectCallback));
            if (certInfo != null && certInfo.getServers() != null && certInfo.getServers().size() > 0) {
                // elapsedRealtime counts from boot, so this stamp is not shifted by wall-clock
                // changes.
                manager.pendingTime = SystemClock.elapsedRealtime();
            }
        } catch (Exception e) {
            e.printStackTrace();
            manager.mainHandler.post(new ResetTask(manager, connectCallback));
        }
    }
}
