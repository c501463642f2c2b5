package app.vpn.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dradatro.app.anyvpn.bean.AppFilter;

import app.io.ObjectSerializer;
import app.util.common.AppUtils;
import app.vpn.network.CertInfo;
import app.vpn.network.ConfigPuller;
import app.vpn.server.ConfigRequest;
import app.vpn.server.ConfigResponse;
import base.common.util.event.EventCenter;
import d.l.a.b.storage.MmkvPreferences;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashSet;

import android.content.ServiceConnection;

import com.dradatro.app.anyvpn.ui.home.AutoConnectTask;

import app.ui.home.listeners.ConnectPresenterBase;
import app.vpn.ikev2.control.Ikev2VpnController;
import app.vpn.network.ConfigStore;
import app.vpn.network.ServerInfo;
import base.vpn.app.module.backend.VpnBackend;
import d.l.a.b.tasks.VpnConnection;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The app's VPN manager.
 * Fetch part: pulls the config and the server list from the backend into ServerManager and tells
 * the app on EventCenter: "download_cert_start" (true), "download_cert_end" (true or false) and
 * "update_server" (the current server).
 */
public final class VpnManager implements VpnBackend.ConnectionListener {
    /**
     * The server list mirrors, tried in order.
     */
    public static final String[] SERVER_URLS = {"https://api.vpn.example/client/servers", "https://api2.vpn.example/client/servers"};
    /**
     * The config path under AppUtils.apiBase.
     */
    public static final String CONFIG_PATH = "client/config";

    /**
     * The shared manager; init must run before the fetch or connect methods use appContext,
     * mainHandler or preferences.
     */
    public static VpnManager instance = new VpnManager();

    public Context appContext;
    public Handler mainHandler;
    public MmkvPreferences preferences;
    /**
     * elapsedRealtime of the last server update, -1 before the first.
     */
    public long lastServerUpdateTime = -1L;
    /**
     * elapsedRealtime of the last saved list that held servers.
     */
    public long pendingTime;
    /**
     * True from the start of a server pull to its end.
     */
    public boolean serverUpdatePending;
    /**
     * Cleared when the device is in a country where connecting is not offered.
     */
    public boolean connectAllowed = true;

    /**
     * Told on the main thread how a server pull ended.
     */
    public interface ConnectCallback {
        void onResult(boolean success);
    }

    /**
     * Runs once per app context: keeps it, opens the preference store and loads the last saved
     * app filter list and server list.
     */
    public void init(Context context) {
        // Same application context: already set up, nothing is read again.
        if (appContext == context.getApplicationContext()) {
            return;
        }
        // The application context, not the caller's, so no activity is kept alive by the manager.
        appContext = context.getApplicationContext();
        mainHandler = new Handler(Looper.getMainLooper());
        preferences = MmkvPreferences.getDefault(appContext, true);
        // Copied, so later changes to excludedPackages do not touch the set the store returned.
        AppFilter.excludedPackages = new HashSet<>(preferences.getStringSet("app_black_list", new HashSet<>()));
        // A missing or unreadable vpn_cfg file is ignored; the list then stays as it was until a
        // pull succeeds.
        try {
            ServerManager.instance.updateServers((CertInfo) ObjectSerializer.readObject(appContext.openFileInput("vpn_cfg"), true));
        } catch (Exception ignored) {
        }
    }

    /**
     * Pulls the config when its interval (seconds) is over, and the server list; the callback may
     * be null. Does nothing while a pull is running.
     */
    public void fetchServers(ConnectCallback callback) {
        // A call during a running pull is dropped, and its callback is never told.
        if (serverUpdatePending) {
            return;
        }
        serverUpdatePending = true;
        EventCenter.instance.post("download_cert_start", true);
        // Seconds to milliseconds: the default 3600 gives 3,600,000 ms; a stored time of 0 always
        // passes the check below.
        long interval = AppUtils.getPreference("app.vpn.loadcfg.interval", 3600) * 1000L;
        if (System.currentTimeMillis() - AppUtils.getPreference("app.vpn.loadcfg.time", 0L) > interval) {
            // Runs beside the server pull and only logs a failure; serverUpdatePending follows the
            // server pull alone.
            AppUtils.post(CONFIG_PATH, new ConfigRequest(), ConfigResponse.class).subscribeOn(Schedulers.io())
                    .subscribe(new VpnConfigConsumer(this), Throwable::printStackTrace);
        }
        // The mirrors are handed over in order; on error ResetTask ends the pull on the main
        // thread.
        Observable.create(new ConfigPuller(SERVER_URLS)).subscribeOn(Schedulers.io())
                .subscribe(new VpnCfgSaver(this, callback), e -> mainHandler.post(new ResetTask(this, callback)));
    }

    // Connection part: connects and disconnects through one VpnBackend (OpenVPN or IKEv2) that
    // reports its states to the home presenter.
    /**
     * The backend of the current or last connection, null before the first connect.
     */
    public VpnBackend activeConnection;
    public ConnectPresenterBase presenter;
    /**
     * While set, the home screen shows its loading view.
     */
    public boolean busy;
    /**
     * Set by stopVpn, cleared by the next connect.
     */
    public boolean disconnectRequested;
    /**
     * Runs the VIP time check (VipTimeChecker) once a minute while connected to a VIP server.
     */
    public ScheduledThreadPoolExecutor vipExecutor;
    public ScheduledFuture<?> vipCheckFuture;
    /**
     * The one backend service connection that is bound.
     */
    public static ServiceConnection boundConnection;

    /**
     * Makes presenter the one the backend reports to (a new one gets the running state replayed).
     */
    public void setPresenter(ConnectPresenterBase presenter) {
        // Setting the same presenter again does nothing, so no state is replayed twice.
        if (this.presenter != presenter) {
            this.presenter = presenter;
            if (activeConnection != null) {
                activeConnection.attach(presenter);
            }
        }
    }

    /**
     * Connects to the current server: mode 3 uses IKEv2, auto mode (0) the protocol of the
     * presenter's current auto-connect task, other modes OpenVPN.
     */
    public void connect() {
        // With no presenter there is no task, so auto mode falls back to OpenVPN.
        AutoConnectTask task = presenter == null ? null : presenter.currentAutoConnectTask();
        // 0 is the default, so an unset mode means auto.
        int mode = ConfigStore.getVpnMode(0);
        // E.g. mode 3 gives IKEv2; mode 0 with an IKEV2 task gives IKEv2; mode 0 without a task,
        // or any other mode, gives OpenVPN.
        boolean ikev2 = mode == 3 || (mode == 0 && task != null && task.mode == AutoConnectTask.Mode.IKEV2);
        // A backend is only replaced when the protocol changes; the same protocol reuses the
        // existing one.
        if (activeConnection == null || (activeConnection instanceof Ikev2VpnController) != ikev2) {
            if (activeConnection != null) {
                // The old backend stops reporting before its replacement is made.
                activeConnection.detach();
            }
            activeConnection = ikev2 ? new Ikev2VpnController() : new VpnConnection();
            activeConnection.init(appContext);
            // The manager hears the new backend's connection changes.
            activeConnection.setCallback(this);
            if (presenter != null) {
                // Without a presenter the backend reports to no screen until setPresenter attaches
                // one.
                activeConnection.attach(presenter);
            }
        }
        // Cleared before the start runs, so it is false during this attempt.
        disconnectRequested = false;
        // Runs on the calling thread.
        new VpnStartRunner(this).run();
    }

    public void stopVpn(boolean force) {
        // Set even when there is no backend to stop.
        disconnectRequested = true;
        if (activeConnection != null) {
            activeConnection.disconnect();
        }
    }

    public boolean isConnected() {
        return activeConnection != null && activeConnection.isConnected();
    }

    /**
     * The backend's state before its last change (2 when a connected state was replayed).
     */
    public int getPreviousState() {
        // 0 before the first connect.
        return activeConnection == null ? 0 : activeConnection.getPreviousState();
    }

    /**
     * The screen is going: the backend stops reporting to it (a connection keeps running).
     */
    public void release() {
        if (activeConnection != null) {
            activeConnection.detach();
        }
        // activeConnection is kept, so a later setPresenter reattaches it and a connect can reuse
        // it.
        presenter = null;
    }

    public void scheduleVipCheck(ServerInfo server) {
        // Only VIP servers schedule a check; a non-VIP server leaves an earlier check as it is.
        if (!server.bVip) {
            return;
        }
        if (vipExecutor == null) {
            // One thread, made on first use and kept afterwards.
            vipExecutor = new ScheduledThreadPoolExecutor(1);
        }
        if (vipCheckFuture != null) {
            // The earlier check is taken off the executor's queue, so only one check repeats.
            vipExecutor.remove((Runnable) vipCheckFuture);
        }
        // First run 60 s from now, then every 60 s.
        vipCheckFuture = vipExecutor.scheduleAtFixedRate(new VipTimeChecker(this), 60, 60, TimeUnit.SECONDS);
    }

    public static void unbindServiceSafely(Context context, ServiceConnection connection) {
        // Forgets the bound connection only if it is this one.
        if (boundConnection == connection) {
            boundConnection = null;
        }
        try {
            // Unbound through the application context; any error, such as a connection that is not
            // bound, is dropped.
            context.getApplicationContext().unbindService(connection);
        } catch (Throwable ignored) {
        }
    }
}
