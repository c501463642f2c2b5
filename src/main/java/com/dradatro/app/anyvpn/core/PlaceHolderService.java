/*
 * A foreground service that shows a status notification, then polls until the VPN reports
 * connected and stops itself. All scheduling goes through one static Handler. start creates it on
 * the calling thread's looper and posts a VpnServiceKeeper, and onStartCommand reuses it for the
 * stop check. For that reason, start must have run before the service receives a start command.
 * The notification text depends on whether a disconnect was requested.
 */
package com.dradatro.app.anyvpn.core;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import com.app.any.vpn.R;
import com.dradatro.app.anyvpn.ui.SplashActivity;

import app.vpn.manager.VpnManager;
import app.vpn.manager.VpnServiceKeeper;

public class PlaceHolderService extends Service {

    public static Handler handler;

    public synchronized static void ensureHandler() {
        if (handler == null) {
            // new Handler() binds to the looper of the current thread, which is why start is meant
            // to be called on the main thread.
            handler = new Handler();
        }
    }

    /**
     * Called from the main thread at app start: makes the handler and runs the keeper.
     */
    public static void start(Context context) {
        ensureHandler();
        postStartAction(context);
    }

    public static void postStartAction(Context context) {
        // Throws if ensureHandler has not yet run, since handler is then null.
        handler.postDelayed(new VpnServiceKeeper(context), 500);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        int statusTextResId = R.string.ij;
        if (VpnManager.instance.disconnectRequested) {
            statusTextResId = R.string.ii;
        }
        Application application = getApplication();
        ApplicationInfo appInfo = application.getApplicationInfo();
        int appIconResID = -1;
        if (appInfo != null) {
            // An icon id of 0 or -1 means no usable app icon, so the bundled drawable is used
            // instead. If appInfo were null, the id would stay -1.
            if (appInfo.icon != -1 && appInfo.icon != 0) {
                appIconResID = appInfo.icon;
            } else {
                appIconResID = R.drawable.g5;
            }
        }
        Notification.Builder builder = new Notification.Builder(this)
                .setSmallIcon(R.drawable.g5)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), appIconResID))
                .setContentTitle(getString(R.string.mr))
                .setContentText(getString(statusTextResId));
        Intent activityIntent = new Intent(getApplicationContext(), SplashActivity.class);
        // From Android O a notification must name an existing channel; this low-importance channel
        // with no sound keeps the status notice quiet.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager nm = ((NotificationManager)
                    getSystemService(Context.NOTIFICATION_SERVICE));
            NotificationChannel nch = new NotificationChannel(
                    "placeholder",
                    "placeholder_service",
                    NotificationManager.IMPORTANCE_LOW
            );
            nch.setSound(null, null);
            nm.createNotificationChannel(nch);
            builder.setChannelId(nch.getId());
        }
        builder.setContentIntent(PendingIntent.getActivity(getApplicationContext(),
                0, activityIntent, PendingIntent.FLAG_UPDATE_CURRENT));
        startForeground(110, builder.build());
        // Removing any pending check before posting keeps repeated start commands from running
        // several polling loops. The first check comes 10 s after the latest start.
        handler.removeCallbacks(stopCheckRunnable);
        handler.postDelayed(stopCheckRunnable, 10 * 1000);
        // If the system kills the process, the service is not recreated without a new start
        // request.
        return START_NOT_STICKY;
    }

    // Stops the placeholder service once the VPN is connected, otherwise checks again later
    public Runnable stopCheckRunnable = new Runnable() {
        @Override
        public void run() {
            VpnManager vpnManager = VpnManager.instance;
            if (vpnManager.isConnected()) {
                handler.removeCallbacks(this);
                stopForeground(true);
                stopSelf();
            } else {
                // Polls every 5 s with no limit, so the notification stays until a connection is
                // seen.
                handler.postDelayed(this, 5000);
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
