/*
 * Keeps PlaceHolderService running while the VPN is not connected. It looks for the service by
 * class name among the running services and starts it if it is absent. Any exception is swallowed,
 * so a failed check or start does nothing.
 */
package app.vpn.manager;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.dradatro.app.anyvpn.core.PlaceHolderService;

import java.util.List;

public final class VpnServiceKeeper implements Runnable {
    public final Context context;

    public VpnServiceKeeper(Context context) {
        this.context = context;
    }

    @Override
    public final void run() {
        Context context = this.context;
        try {
            if (VpnManager.instance.isConnected()) {
                return;
            }
            String name = PlaceHolderService.class.getName();
            // Only the first 200 running services are examined; on newer Android versions this
            // call lists only the app's own services.
            List<ActivityManager.RunningServiceInfo> runningServices = ((ActivityManager) context.getSystemService("activity")).getRunningServices(200);
            int size = runningServices.size();
            boolean found = false;
            if (size > 0) {
                int i = 0;
                while (true) {
                    if (i >= runningServices.size()) {
                        break;
                    }
                    if (TextUtils.equals(runningServices.get(i).service.getClassName(), name)) {
                        found = true;
                        break;
                    }
                    i++;
                }
            }
            if (!found) {
                Intent intent = new Intent(context, PlaceHolderService.class);
                // From Android O the service must be started as a foreground service and must then
                // call startForeground promptly; older versions use a plain start.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                    context.startForegroundService(intent);


                } else {
                    context.startService(intent);

                }
            }
        } catch (Exception e) {
        }
    }
}
