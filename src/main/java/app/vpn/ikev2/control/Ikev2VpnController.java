/*
 * Drives an IKEv2 VPN session by binding to a service that exposes IVPN, turning its state
 * callbacks into integer states 0 to 3 and posting them to an attached presenter on the main
 * thread. connect() binds first when needed, and the service connection resumes that connect or a
 * pending disconnect once the binder arrives. loadProfileAndConnect fills a Bundle from the stored
 * profile, prepareAndConnect obtains VPN consent, and onActivityResult hands the Bundle to the
 * service. onStateChanged updates state and lastState, records connection logs and statuses,
 * schedules or cancels the VpnManager VIP check, and may ask the presenter to reconnect after a
 * failure; the Report*Task runnables read these same fields when they run.
 */
package app.vpn.ikev2.control;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Resources;
import android.net.TrafficStats;
import android.net.VpnService;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.widget.Toast;

import com.app.any.vpn.R;
import com.base.vpn.IVPN;

import app.base.util.ConnectionHistory;
import base.android.utils.TrafficMonitor;
import app.common.util.model.ConnectionRecord;
import base.vpn.app.module.backend.VpnBackend;
import app.ui.home.listeners.ConnectPresenterBase;
import app.vpn.launch.VpnServiceBridge;
import app.vpn.manager.ServerManager;
import app.vpn.manager.VpnManager;
import app.vpn.network.ConfigStore;
import app.vpn.network.ConnectionLogger;
import app.vpn.network.ServerInfo;

import java.util.Random;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;

import org.ikev2.android.data.VpnProfile;
import org.ikev2.android.data.VpnType;
import org.ikev2.android.logic.Ikev2VPNImpl;
import org.ikev2.android.logic.TrustedCertificateManager;
import org.ikev2.android.security.Ikev2Config;

public class Ikev2VpnController implements VpnBackend, IVPN.Callback, IVPN.Listener {
    /**
     * Set by bindVpnService; the next onServiceConnected clears it and then finishes the request,
     * so a bind started by connect() or disconnect() completes that request.
     */
    public boolean bindPending;
    public Context context;
    /**
     * The state held before the most recent change; getPreviousState returns it.
     */
    public int lastState = 0;
    public ConnectPresenterBase listener;
    public Bundle pendingBundle;
    /**
     * Set when the service reports a failure (ordinal 4). While set, canReconnect is false and
     * teardown may start an automatic reconnect; ReportConnectResultTask clears it after
     * reporting.
     */
    public boolean retrying;
    public ServerInfo serverInfo;
    /**
     * 0 at start and after teardown, 1 while connecting (isConnecting), 2 when connected
     * (isConnected), 3 while a disconnect is under way.
     */
    public int state = 0;
    public VpnBackend.ConnectionListener stateListener;
    public IVPN vpnService;
    /**
     * State, traffic and failure reports to the presenter are posted through this main-looper
     * handler rather than called from the service callback thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    /**
     * elapsedRealtime when connecting began; outcome durations are measured from it, e.g. started
     * at 10,000 ms and connected at 13,500 ms gives a 3,500 ms record.
     */
    public long connectStartTime = 0;
    public ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // The binder must be an Ikev2VPNHandleBinder; registering this controller as callback
            // is what routes the service's state changes to onStateChanged.
            vpnService = ((Ikev2VPNImpl.Ikev2VPNHandleBinder) iBinder).getVPNService();
            vpnService.addCallback(Ikev2VpnController.this);
            // Only a bind made with connectAfterBind acts here. In state 0 it starts a connect; in
            // state 1 or 2 (a bind started by disconnect()) it calls disconnect() again, which now
            // finds the service bound.
            if (bindPending) {
                bindPending = false;
                if (state == 0 && !isConnected()) {
                    loadProfileAndConnect();
                    TrafficMonitor tracker = TrafficMonitor.Holder.INSTANCE;
                    // Stopped and then re-added, as in connect(), so the traffic monitor follows
                    // this controller for the new session.
                    tracker.stop(Ikev2VpnController.this);
                    tracker.addListener(Ikev2VpnController.this);
                } else {
                    disconnect();
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Clearing the reference makes connect() and disconnect() take the bind path next
            // time.
            IVPN service = vpnService;
            if (service != null) {
                service.removeCallback(Ikev2VpnController.this);
            }
            vpnService = null;
        }
    };

    /**
     * Starts loading the trusted certificates on the shared AsyncTask thread pool as soon as the
     * controller is built, off the main thread.
     */
    public Ikev2VpnController() {
        new CertLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void attach(ConnectPresenterBase presenter) {
        this.listener = presenter;
        // Replays the current state to a newly attached presenter. While connecting with no bound
        // service it binds with connectAfterBind false, which only re-registers the callback and
        // neither connects nor disconnects.
        if (isConnecting()) {
            this.handler.post(new ReportConnectingTask(this));
            if (this.vpnService == null) {
                bindVpnService("just bind", false);
            }
        } else if (isConnected()) {
            this.handler.post(new ReportConnectedTask(this));
        }
        this.serverInfo = ServerManager.instance.getCurrentServer();
    }

    @Override
    public void detach() {
        // The service callback stays registered while connecting or connected, so state changes
        // still reach this controller; the posted report tasks then find no presenter and skip the
        // UI. Any error while unbinding is ignored.
        this.listener = null;
        try {
            if (this.vpnService != null) {
                if (!isConnecting()) {
                    if (!isConnected()) {
                        this.vpnService.removeCallback(this);
                    }
                }
                this.vpnService = null;
            }
            VpnManager.unbindServiceSafely(this.context, this.serviceConnection);
        } catch (Throwable th) {
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 2002 is the request code used for the VPN consent activity in prepareAndConnect.
        if (requestCode == 2002) {
            // With consent granted and a Bundle stored by prepareAndConnect, the service starts
            // the tunnel; if no service is bound it returns without any report. A refusal or
            // missing Bundle falls through and re-reports the current state.
            if (resultCode == Activity.RESULT_OK) {
                Bundle bundle = this.pendingBundle;
                if (bundle != null) {
                    IVPN service = this.vpnService;
                    if (service != null) {
                        service.connect(bundle);
                    }
                    return;
                }
            }
            this.handler.post(new ReportStateTask(this));
        }
    }

    @Override
    public void connect() {
        TrafficMonitor tracker = TrafficMonitor.Holder.INSTANCE;
        // Totals at connect time become the traffic monitor's baseline for this session.
        tracker.startRxBytes = TrafficStats.getTotalRxBytes();
        tracker.startTxBytes = TrafficStats.getTotalTxBytes();
        this.serverInfo = ServerManager.instance.getCurrentServer();
        IVPN service = this.vpnService;
        if (service != null) {
            // A service that reports itself destroyed is dropped, so the code below binds a fresh
            // one.
            if (service.hasDestroy(Ikev2VPNImpl.class)) {
                this.vpnService.removeCallback(this);
                this.vpnService = null;
            }
        }
        if (this.vpnService == null) {
            // onServiceConnected calls loadProfileAndConnect once the binder arrives, because
            // bindPending is set to true here.
            bindVpnService("connect", true);
        } else {
            loadProfileAndConnect();
            tracker.stop(this);
            tracker.addListener(this);
        }
    }

    public static class CertLoadTask extends AsyncTask<Void, Void, Object> {
        private CertLoadTask() {
        }

        @Override
        public Object doInBackground(Void... voids) {
            return TrustedCertificateManager.getInstance().load();
        }
    }

    @Override
    public void setCallback(VpnBackend.ConnectionListener connectionListener) {
        this.stateListener = connectionListener;
    }

    @Override
    public void disconnect() {
        // With a bound service the state moves to 3 first; onStateChanged(VPNState) then ignores
        // everything except DISCONNECTED.
        if (this.vpnService != null) {
            // The state moves to 3 only with a presenter attached; without one it stays as it is
            // until the service reports back.
            if (this.listener != null) {
                this.lastState = this.state;
                this.state = 3;
                this.handler.post(new ReportDisconnectingTask(this));
            }
            this.vpnService.disconnect();
            TrafficMonitor.Holder.INSTANCE.stop(this);
            return;
        }
        // Without a bound service, a connecting or connected session is reached by binding first;
        // onServiceConnected then sees a non-zero state and calls disconnect() again. In state 0
        // or 3 nothing happens.
        int currentState = this.state;
        if (currentState == 2 || currentState == 1) {
            bindVpnService("disconnect", true);
        }
    }

    @Override
    public int getPreviousState() {
        return this.lastState;
    }

    @Override
    public void init(Context ctx) {
        this.context = ctx.getApplicationContext();
    }

    @Override
    public void onMessage(String message) {
    }

    @Override
    public void onStateChanged(IVPN.VPNState vpnState) {
        // Example: while state is 3 after disconnect(), a callback for any state other than
        // DISCONNECTED is dropped.
        if (this.state != 3 || vpnState == IVPN.VPNState.DISCONNECTED) {
            ServerInfo currentServer = ServerManager.instance.getCurrentServer();
            boolean shouldReport = false;
            // Dispatch by enum position: 0 enters connecting, 1 connected, 2 tears down to 0 and 4
            // handles failure; any other position leaves the state unchanged and posts a task that
            // reports nothing.
            int ordinal = vpnState.ordinal();
            if (ordinal != 0) {
                if (ordinal != 1) {
                    if (ordinal != 2) {
                        if (ordinal == 4) {
                            recordConnectionLog(SystemClock.elapsedRealtime() - this.connectStartTime, false);
                            int previousState = this.state;
                            // A failure outside state 3 marks retrying and forces a disconnect, so
                            // the teardown branch later decides on auto reconnect. With no service
                            // bound it calls itself with DISCONNECTED, which passes the state-3
                            // guard.
                            if (previousState != 3) {
                                this.lastState = previousState;
                                this.state = 3;
                                this.retrying = true;
                                IVPN service = this.vpnService;
                                if (service != null) {
                                    service.disconnect();
                                } else {
                                    onStateChanged(IVPN.VPNState.DISCONNECTED);
                                }
                            }
                        }
                    } else {
                        // Teardown unregisters, unbinds and cancels the pending VIP check before
                        // deciding whether to report or reconnect.
                        this.lastState = this.state;
                        this.state = 0;
                        IVPN service = this.vpnService;
                        if (service != null) {
                            service.removeCallback(this);
                            this.vpnService = null;
                        }
                        try {
                            VpnManager.unbindServiceSafely(this.context, this.serviceConnection);
                        } catch (Throwable th) {
                        }
                        VpnBackend.ConnectionListener connectionListener = this.stateListener;
                        if (connectionListener != null && currentServer != null) {
                            // The state listener must be a VpnManager; its scheduled VIP check is
                            // removed from the executor so it does not run after the session ends.
                            VpnManager manager = (VpnManager) connectionListener;
                            ScheduledFuture<?> scheduledFuture = manager.vipCheckFuture;
                            if (scheduledFuture != null) {
                                ScheduledThreadPoolExecutor scheduledThreadPoolExecutor = manager.vipExecutor;
                                if (scheduledThreadPoolExecutor != null) {
                                    scheduledThreadPoolExecutor.remove((Runnable) scheduledFuture);
                                }
                            }
                        }
                        // After a failure the attempt is reported as failed and the timer
                        // restarted, so the retry's duration is measured afresh.
                        if (this.retrying) {
                            ConnectionLogger.sendConnectStatus(this.serverInfo.ip, "failed", "ikev", this.connectStartTime);
                            this.connectStartTime = SystemClock.elapsedRealtime();
                        }
                        // Auto reconnect needs all four conditions. It returns before posting, so
                        // the presenter gets no state-0 report and retrying is cleared here
                        // instead of by ReportConnectResultTask.
                        if (this.retrying && this.listener != null && ConfigStore.getVpnMode(0) == 0 && this.listener.nextAutoConnectTask() != null) {
                            this.retrying = false;
                            this.listener.reconnect();
                            return;
                        }
                        shouldReport = true;
                    }
                } else {
                    // On connect it calls ConfigStore.recordVpnStartTime, schedules the VIP check
                    // for the current server, and logs success with the time since connecting
                    // began.
                    ConfigStore.recordVpnStartTime();
                    this.lastState = this.state;
                    this.state = 2;
                    VpnBackend.ConnectionListener connectionListener = this.stateListener;
                    if (connectionListener != null && currentServer != null) {
                        ((VpnManager) connectionListener).scheduleVipCheck(currentServer);
                    }
                    recordConnectionLog(SystemClock.elapsedRealtime() - this.connectStartTime, true);
                    ConnectionLogger.sendConnectStatus(this.serverInfo.ip, "success", "ikev", this.connectStartTime);
                    shouldReport = true;
                }
            } else {
                // Entering state 1 starts the timer used by both the success and the failure
                // records.
                this.lastState = this.state;
                this.state = 1;
                this.connectStartTime = SystemClock.elapsedRealtime();
                shouldReport = true;
            }
            // The state is captured now, so a change before the task runs does not alter what this
            // task reports.
            this.handler.post(new ReportConnectResultTask(this, shouldReport, this.state));
        }
    }

    @Override
    public boolean canReconnect() {
        return !this.retrying;
    }

    @Override
    public boolean isConnected() {
        return this.state == 2;
    }

    @Override
    public boolean isConnecting() {
        return this.state == 1;
    }

    /**
     * Binds the IKEv2 service, adding the origin as an extra only when it is non-empty, and keeps
     * connectAfterBind in bindPending for onServiceConnected. Any bind failure is swallowed,
     * leaving vpnService null.
     */
    public final void bindVpnService(String origin, boolean connectAfterBind) {
        Intent intent = Ikev2VPNImpl.getIntent(this.context);
        if (!TextUtils.isEmpty(origin)) {
            intent.putExtra("origin", origin);
        }
        intent.setAction("BIND_VPN_HANDLE");
        intent.setType("VPN_TYPE_IKEV2");
        this.bindPending = connectAfterBind;
        Context context = this.context;
        ServiceConnection connection = this.serviceConnection;
        try {
            // Drop the previously bound connection before binding the new one
            ServiceConnection previous = VpnManager.boundConnection;
            if (previous != null) {
                VpnManager.unbindServiceSafely(context, previous);
            }
            // BIND_AUTO_CREATE starts the service if needed.
            context.getApplicationContext().bindService(intent, connection, Context.BIND_AUTO_CREATE);
            // Stored globally so the next bind, from here or elsewhere, unbinds this connection
            // first.
            VpnManager.boundConnection = connection;
        } catch (Throwable th) {
        }
    }

    /**
     * Appends a history record with the stored profile's remote id and port, the given outcome and
     * duration; with no stored profile nothing is recorded.
     */
    public final void recordConnectionLog(long duration, boolean success) {
        VpnProfile vpnProfile = Ikev2Config.getVpnProfile();
        if (vpnProfile != null) {
            ConnectionHistory.records.add(new ConnectionRecord(vpnProfile.getRemoteId(), String.valueOf(vpnProfile.getPort()), success, duration, 3));
        }
    }

    public final void loadProfileAndConnect() {
        // With no stored profile nothing happens and nothing is reported. The profile is renamed
        // to the current server before its name goes into the Bundle, and its gateway and port are
        // then pointed at that server.
        VpnProfile vpnProfile = Ikev2Config.getVpnProfile();
        if (vpnProfile != null) {
            try {
                Bundle bundle = new Bundle();
                vpnProfile.setName(this.serverInfo.getName());
                bundle.putString("_uuid", vpnProfile.getUUID().toString());
                bundle.putString("username", vpnProfile.getUsername());
                bundle.putString("password", vpnProfile.getPassword());
                bundle.putBoolean("REQUIRES_PASSWORD", vpnProfile.getVpnType().has(VpnType.VpnTypeFeature.USER_PASS));
                bundle.putString("PROFILE_NAME", vpnProfile.getName());
                vpnProfile.setGateway(this.serverInfo.getIp());
                // Example: ports {"500", "4500"} gives nextInt(2), so each entry is picked with
                // equal chance.
                String[] ports = this.serverInfo.ikevPorts;
                if (ports != null && ports.length > 0) {
                    // One of the server's listed IKEv2 ports is chosen at random each attempt; a
                    // non-numeric entry throws and the connect is abandoned.
                    vpnProfile.setPort(Integer.parseInt(ports[new Random().nextInt(this.serverInfo.ikevPorts.length)]));
                }
                prepareAndConnect(bundle);
            } catch (Exception e) {
                // The abandoned attempt re-reports the current state so the UI can reset.
                this.handler.post(new ReportStateTask(this));
            }
        }
    }

    /**
     * VpnService.prepare returns null when consent is already granted, and the result path then
     * runs directly with RESULT_OK; otherwise the consent screen is launched from the presenter's
     * activity and the answer arrives in onActivityResult. pendingBundle is stored first so both
     * paths find it. Errors from prepare or a missing consent activity show a toast and end the
     * attempt without a state report.
     */
    public final void prepareAndConnect(Bundle bundle) {
        Intent intent;
        try {
            intent = VpnService.prepare(this.context);
        } catch (IllegalStateException e) {
            Toast.makeText(this.context, R.string.ol, Toast.LENGTH_LONG).show();
            return;
        } catch (NullPointerException e) {
            Toast.makeText(this.context, R.string.oj, Toast.LENGTH_LONG).show();
            return;
        }
        this.pendingBundle = bundle;
        if (intent != null) {
            try {
                this.listener.getActivity().startActivityForResult(intent, 2002);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(this.context, R.string.oj, Toast.LENGTH_LONG).show();
            }
        } else {
            onActivityResult(2002, Activity.RESULT_OK, null);
        }
    }

    @Override
    public void updateByteCount(long in, long out, long diffIn, long diffOut) {
        // Only the per-interval deltas are formatted, each through the same string template, and
        // the text reaches the presenter on the main thread; without a presenter nothing happens.
        if (this.listener != null) {
            Resources resources = this.context.getResources();
            String template = resources.getString(R.string.mp);
            String formattedIn = String.format(template, VpnServiceBridge.formatByteCount(diffIn, true, resources));
            String formattedOut = String.format(template, VpnServiceBridge.formatByteCount(diffOut, true, resources));
            this.handler.post(new ReportByteCountTask(this, formattedIn, formattedOut));
        }
    }
}
