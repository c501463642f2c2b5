package d.l.a.b.tasks;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Resources;
import android.net.VpnService;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.app.any.vpn.R;
import com.base.vpn.IVPN;
import com.blinkt.openvpn.VpnProfile;
import com.blinkt.openvpn.core.Connection;
import com.blinkt.openvpn.core.VpnStatus;
import com.dradatro.app.anyvpn.ui.home.AutoConnectTask;

import app.vpn.launch.VpnServiceBridge;
import app.core.launch.profiles.VpnProfileManager;
import base.vpn.app.module.backend.VpnBackend;
import app.vpn.manager.ServerManager;
import app.vpn.manager.VpnManager;
import app.vpn.network.ConfigStore;
import app.vpn.network.ConnectionLogger;
import app.vpn.network.ServerInfo;
import d.l.a.b.storage.MmkvPreferences;
import app.ui.home.listeners.ConnectPresenterBase;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Random;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;

/**
 * Drives one OpenVPN connection through a bound service and reports its state to a UI listener on
 * the main thread.
 */
public class VpnConnection implements VpnBackend, IVPN.Callback, IVPN.Listener {
	public Handler handler = new Handler(Looper.getMainLooper());
	public VpnProfile profile;
	public Context context;
	public boolean pendingConnect;
	public ServerInfo server;
	public ConnectPresenterBase listener;
	public boolean rooted = false;
	// Connection states: 0 disconnected, 1 connecting, 2 connected, 3 disconnecting
	public int previousState = 0;
	public int state = 0;
	public ConnectionListener callback;
	public long startTime;
	public IVPN service;
	public boolean attemptInProgress;
	public long connectTime;
	/**
	 * The bound service arrives asynchronously; a connect or disconnect asked for before it
	 * arrives waits in pendingConnect.
	 */
	public ServiceConnection serviceConnection = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			if (service != null) {
				service.removeCallback(VpnConnection.this);
			}

			service = null;
		}

		@Override
		public void onBindingDied(ComponentName name) {
			System.out.println();
		}

		@Override
		public void onNullBinding(ComponentName name) {
			System.out.println();
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder binder) {
			// Only a VpnServiceBridge.LocalBinder works here; any other binder throws a
			// ClassCastException.
			VpnConnection.this.service = ((VpnServiceBridge.LocalBinder) binder).getService().vpnImpl;
			VpnConnection.this.service.addCallback(VpnConnection.this);
			if (pendingConnect) {
				pendingConnect = false;
				// Start only from a fully disconnected state; otherwise a pending request ends in
				// disconnect.
				if (state == 0 && !isConnected()) {
					startConnection(profile);
					VpnStatus.removeByteCountListener(VpnConnection.this);
					VpnStatus.addByteCountListener(VpnConnection.this);
				} else {
					disconnect();
				}
			}

		}
	};

	@Override
	public void init(Context context) {
		this.context = context;
		VpnStatus.removeByteCountListener(this);
		VpnStatus.addByteCountListener(this);
		getProfileManager();
		loadProfile();
	}

	public final VpnProfileManager getProfileManager() {
		return VpnProfileManager.getInstance(context);
	}

	/**
	 * Picks the first profile in the manager's map order, or returns null without changing the
	 * profile field when there are none.
	 */
	public final VpnProfile loadProfile() {
		Collection<VpnProfile> profileList = getProfileManager().profiles.values();
		if (profileList.isEmpty()) {
			return null;
		}
		profile = (VpnProfile) profileList.toArray()[0];
		return profile;
	}

	@Override
	public void attach(ConnectPresenterBase listener) {
		this.listener = listener;
		// A listener attached mid-connect gets state 1 and rebinds, without connecting again, if
		// the service is gone.
		if (isConnecting()) {
			handler.post(new ConnectingStateTask(this));
			if (service == null) {
				bindVpnService("just bind", false);
			}
		} else {
			if (isConnected()) {
				handler.post(new ConnectedStateTask(this));
			}
		}
	}

	@Override
	public void detach() {
		listener = null;
		try {
			if (service != null) {
				// The service callback stays registered while connecting or connected, so state
				// changes still arrive without a UI.
				if ((!isConnecting()) && (!isConnected())) {
					service.removeCallback(this);
				}
				service = null;
			}
			VpnManager.unbindServiceSafely(context, serviceConnection);
		} catch (Throwable e) {
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 70 is the request code of the VPN permission dialog
		if (requestCode == 70) {
			// Any other result, or no bound service, ends here and nothing connects.
			if (resultCode == Activity.RESULT_OK) {
				profile.mLastUsed = System.currentTimeMillis();
				VpnProfileManager.saveProfile(context, profile, false, false);
				if (service != null) {
					Bundle bundle = profile.getConnectData(context);
					// Needs server to be set; it is set by connect().
					bundle.putString("SERVER_NODE_COUNTRY_NAME", server.name);
					service.connect(bundle);
				}
			}
		}
	}

	@Override
	public void connect() {
		// Server is cleared again when no profile exists, so disconnect and logging see no stale
		// server.
		server = ServerManager.instance.getCurrentServer();
		VpnProfile profile = loadProfile();
		if (profile == null) {
			server = null;
			return;
		}

		// A destroyed service is dropped and rebound rather than used.
		if (service != null && service.hasDestroy(VpnServiceBridge.class)) {
			service = null;
		}

		if (service == null) {
			bindVpnService("connect", true);
		} else {
			startConnection(profile);
		}
	}

	@Override
	public void setCallback(ConnectionListener connectionListener) {
		callback = connectionListener;
	}

	@Override
	public void disconnect() {
		// Only acts when something is running and the running profile is this one.
		if ((state == 0) ||
				(profile == null) ||
				(!TextUtils.equals(profile.getUUIDString(), VpnStatus.lastConnectedVpnProfile))) {
			return;
		}

		if (service != null) {
			if (service.canDisconnect()) {
				VpnStatus.removeByteCountListener(this);
				VpnProfileManager.markDisconnected(context);
				if (listener != null) {
					// State 3 is set only when a listener exists; without one, onStateChanged is
					// not filtered during teardown.
					previousState = state;
					state = 3;
					handler.post(new DisconnectingStateTask(this));
				}

				// Cleared before disconnecting so the DISCONNECTED callback is not treated as a
				// failed attempt.
				attemptInProgress = false;
				service.disconnect();
			}

		} else {
			// Binds with pendingConnect set; once bound, onServiceConnected sees a non-zero state
			// and calls disconnect().
			bindVpnService("disconnect", true);
		}
	}

	@Override
	public boolean isConnected() {
		return state == 2;
	}

	@Override
	public boolean isConnecting() {
		return state == 1;
	}

	@Override
	public boolean canReconnect() {
		return !attemptInProgress;
	}

	@Override
	public int getPreviousState() {
		return previousState;
	}

	@Override
	public void onStateChanged(IVPN.VPNState vpnState) {
		// While disconnecting, every state except DISCONNECTED is ignored.
		if ((state == 3) && (vpnState != IVPN.VPNState.DISCONNECTED)) {
			return;
		}

		boolean shouldReport = false;

		// Ordinals 0, 1 and 2 map to connecting, connected and disconnected; the order of
		// IVPN.VPNState must match.
		switch (vpnState.ordinal()) {
		case 0:
			connectTime = SystemClock.elapsedRealtime();
			previousState = state;
			state = 1;
			// Set while connecting so a later DISCONNECTED can be recognised as a failed attempt.
			attemptInProgress = true;
			if ((callback != null) && (ServerManager.instance.getCurrentServer() != null)) {
				Objects.requireNonNull((VpnManager) callback);
			}
			shouldReport = true;
			break;
		case 1:
			ConfigStore.recordVpnStartTime();
			previousState = state;
			state = 2;
			attemptInProgress = false;
			if (callback != null) {
				ServerInfo currentServer = ServerManager.instance.getCurrentServer();
				if (currentServer != null) {
					((VpnManager) callback).scheduleVipCheck(currentServer);
				}
			}
			// server must be non-null here and in the failure log below, or this throws.
			ConnectionLogger.sendConnectStatus(server.ip, "success", "open", connectTime);
			shouldReport = true;
			break;
		case 2:
			previousState = state;
			state = 0;
			if (attemptInProgress) {
				ConnectionLogger.sendConnectStatus(server.ip, "failed", "open", connectTime);
				// Restarts the timer so the next attempt measures its own duration.
				connectTime = SystemClock.elapsedRealtime();
			}
			if ((callback != null) && (ServerManager.instance.getCurrentServer() != null)) {
				VpnManager manager = (VpnManager) callback;
				ScheduledFuture<?> vipCheckFuture = manager.vipCheckFuture;
				if (vipCheckFuture != null) {
					ScheduledThreadPoolExecutor vipExecutor = manager.vipExecutor;
					if (vipExecutor != null) {
						// Cancels a pending VIP check so it does not run after disconnecting.
						vipExecutor.remove((Runnable) vipCheckFuture);
					}
				}
			}

			if (service != null) {
				service.removeCallback(this);
				service = null;
			}

			try {
				VpnManager.unbindServiceSafely(context, serviceConnection);
			} catch (Throwable e) {
			}

			// A failed attempt in automatic mode moves on to the next server
			if ((attemptInProgress) && (listener != null) && (ConfigStore.getVpnMode(0) == 0) &&
					(listener.nextAutoConnectTask() != null)) {
				attemptInProgress = false;
				listener.reconnect();
				return;
			}
			shouldReport = true;
			break;
		default:
			break;
		}
		// State is read into the task now, so the listener sees this transition even if state
		// changes again.
		handler.post(new StateChangeTask(this, shouldReport, state));
	}

	@Override
	public void updateByteCount(long in, long out, long diffIn, long diffOut) {
		if (listener != null) {
			if (startTime == 0) {
				// Tenths of a second; set once and not reset here.
				startTime = System.currentTimeMillis() / 100;
			}
			Resources res = context.getResources();
			String trafficTemplate = res.getString(R.string.mp);
			// The diff counters are halved before formatting.
			String download = String.format(trafficTemplate, VpnServiceBridge.formatByteCount(diffIn / 2, true, res));
			String upload = String.format(trafficTemplate, VpnServiceBridge.formatByteCount(diffOut / 2, true, res));
			handler.post(new TrafficUpdateTask(this, upload, download));
		}
	}

	@Override
	public void onMessage(String message) {
	}

	public final void bindVpnService(String source, boolean pendingConnect) {
		Intent intent = VpnServiceBridge.buildIntent(context);
		if (!TextUtils.isEmpty(source)) {
			intent.putExtra("origin", source);
		}
		intent.setAction("BIND_VPN_HANDLE");
		intent.setType("VPN_TYPE_OPEN");
		// Stored before binding because onServiceConnected reads it.
		this.pendingConnect = pendingConnect;
		try {
			// Only one connection stays bound at a time
			ServiceConnection previous = VpnManager.boundConnection;
			if (previous != null) {
				VpnManager.unbindServiceSafely(context, previous);
			}
			context.getApplicationContext().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
			VpnManager.boundConnection = serviceConnection;
		} catch (Throwable e) {
		}
	}

	public final void prepareVpn() {
		// Continue only when the profile check returns R.string.io.
		if (profile.checkProfile(context) != R.string.io) {
			return;
		}

		try {
			Intent intent = VpnService.prepare(context);
			MmkvPreferences prefs = MmkvPreferences.getDefault(context, false);
			// Both flags come from the default store.
			boolean useCM9Fix = prefs.store.getBoolean("useCM9Fix", false);
			if (prefs.store.getBoolean("loadTunModule", false)) {
				runRootCommand("insmod /system/lib/modules/tun.ko");
			}

			// The chown runs only if no earlier root command succeeded.
			if (useCM9Fix && !rooted) {
				runRootCommand("chown system /dev/tun");
			}

			if (intent != null) {
				try {
					listener.getActivity().startActivityForResult(intent, 70);
				} catch (ActivityNotFoundException e) {
					VpnStatus.logError(R.string.ir);
				}
			} else {
				// No permission dialog is needed, so connect directly as if the dialog were
				// accepted.
				onActivityResult(70, Activity.RESULT_OK, null);
			}
		} catch (Throwable e) {
		}
	}

	public final void runRootCommand(String cmd) {
		try {
			ProcessBuilder processBuilder = new ProcessBuilder(new String[] { "su", "-c", cmd });
			// Exit code 0 marks root as available.
			if (processBuilder.start().waitFor() == 0) {
				rooted = true;
			}
		} catch (InterruptedException | IOException e) {
			VpnStatus.logException(VpnStatus.LogLevel.ERROR, "SU command", e);
		}
	}

	public final void startConnection(VpnProfile profile) {
		List<Connection> connections = new ArrayList<>();
		try {
			if (server != null) {
				int vpnMode = ConfigStore.getVpnMode(0);
				// Mode 1 uses up to 2 UDP ports, mode 2 up to 2 TCP ports with 443 first, and any
				// other mode uses the listener's rules.
				switch (vpnMode) {
				default:
					if (listener != null) {
						connections = buildRuleConnections(listener.currentAutoConnectTask(),
								server.getIp(), server.getUdpPorts(),
								server.getTcpPorts());
					}
					break;
				case 1:
					String[] udpPort = server.getUdpPorts();
					connections = buildRandomConnections(udpPort, server.getIp(), true, 2, null);
					break;
				case 2:
					String[] tcpPorts = server.getTcpPorts();
					connections = buildRandomConnections(tcpPorts, server.getIp(), false, 2, "443");
					break;
				}

				// With no usable port, show an error and report the current state so the UI leaves
				// its waiting state.
				if (connections.size() == 0) {
					handler.post(new ErrorToastTask(this));
					handler.post(new StateNotifyTask(this));
					return;
				}
				profile.mConnections = connections.toArray(new Connection[0]);
				getProfileManager().updateProfile(context, profile);
				prepareVpn();
			}
		} catch (Exception e) {
			e.printStackTrace();
			handler.post(new ErrorToastTask(this));
		}
	}

	/**
	 * One connection per rule; a rule port missing from the server's list is replaced by a random
	 * port of the same protocol.
	 */
	public final List<Connection> buildRuleConnections(AutoConnectTask connectTask,
			String serverIp,
			String[] udpPort,
			String[] tcpPort) {
		List<Connection> connections = new ArrayList<>();
		String[] nUdpPort = udpPort == null ? new String[0] : udpPort;
		String[] nTcpPort = tcpPort == null ? new String[0] : tcpPort;
		List<String> udpPorts = new ArrayList<>(Arrays.asList(nUdpPort));
		List<String> tcpPorts = new ArrayList<>(Arrays.asList(nTcpPort));
		if ((connectTask != null) && (connectTask.rules != null) && (!connectTask.rules.isEmpty())) {
			for (AutoConnectTask.ConnectionRule rule : connectTask.rules) {
				boolean useUdp = !rule.tcp;
				List<String> checkedPorts = useUdp ? udpPorts : tcpPorts;
				String port = null;
				if (!TextUtils.isEmpty(rule.port)) {
					int index = checkedPorts.indexOf(rule.port);
					if (index >= 0) {
						port = checkedPorts.get(index);
					}
				}
				if (port == null) {
					if (checkedPorts.size() == 0) {
						// Rules whose protocol has no ports are skipped.
						continue;
					}
					int index = new Random().nextInt(checkedPorts.size());
					port = checkedPorts.get(index);
				}
				Connection connection = new Connection();
				connection.mServerName = serverIp;
				connection.mServerPort = port;
				connection.mUseUdp = useUdp;
				connection.mConnectTimeout = rule.timeout;
				// Timeouts below 5 are raised to 5, so a timeout of 2 becomes 5.
				if (connection.mConnectTimeout < 5) {
					connection.mConnectTimeout = 5;
				}
				if (useUdp) {
					connection.mCustomConfiguration = "explicit-exit-notify";
					connection.mUseCustomConfig = true;
				}
				connections.add(connection);
			}
		}
		return connections;
	}

	/**
	 * Picks up to count distinct ports in random order; for 4 ports and count 2, two connections
	 * are built.
	 */
	public final ArrayList<Connection> buildRandomConnections(String[] portArray, String serverIp, boolean useUdp, int count, String preferredPort) {
		ArrayList<Connection> connections = new ArrayList<>();
		if ((portArray != null) && (portArray.length > 0)) {
			ArrayList<String> ports = new ArrayList<>(Arrays.asList(portArray));
			Collections.shuffle(ports);
			// The preferred port, if present, is tried first
			if ((!TextUtils.isEmpty(preferredPort)) && (ports.contains(preferredPort))) {
				ports.remove(preferredPort);
				ports.add(0, preferredPort);
			}
			// Fewer ports than count gives fewer connections, and none for null or empty input.
			int connectionCount = Math.min(ports.size(), count);
			for (int i = 0; i < connectionCount; i++) {
				String port = ports.get(i);
				Connection connection = new Connection();
				connection.mServerName = serverIp;
				connection.mServerPort = port;
				connection.mUseUdp = useUdp;
				if (useUdp) {
					connection.mCustomConfiguration = "explicit-exit-notify";
					connection.mUseCustomConfig = true;
				}
				connections.add(connection);
			}
		}
		return connections;
	}
}
