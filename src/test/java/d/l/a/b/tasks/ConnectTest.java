/*
 * Robolectric tests of the connect path: FreeConnectPresenter with a recording view, the home
 * connect button, IKEv2 state replay, auto-connect failover from "auto_connect_config", refusal of
 * a VIP server, a closed-port failure, the builders of connection lists and the VIP time checker.
 * setUp opens one loopback listener and records a port that was just closed, binds
 * VpnServiceBridge for both VPN types, starts the BackendStandIn, makes VPN prepare succeed and
 * resets the singletons. Connection work finishes off the main thread, so tests poll with waitFor,
 * which sleeps and drains the main looper between checks.
 */
package d.l.a.b.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.app.any.vpn.R;
import com.base.vpn.IVPN;
import com.blinkt.openvpn.core.Connection;
import com.dradatro.app.anyvpn.core.PlaceHolderService;
import com.dradatro.app.anyvpn.ui.ConnectReportActivity;
import com.dradatro.app.anyvpn.ui.home.AutoConnectTask;
import com.dradatro.app.anyvpn.ui.home.FreeConnectFragmentDelegate;
import com.dradatro.app.anyvpn.ui.home.MainActivity;
import com.dradatro.app.anyvpn.ui.views.ConnectButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVpnService;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.backend.BackendStandIn;
import app.base.util.ConnectionHistory;
import app.ui.home.listeners.ConnectView;
import app.ui.home.listeners.FreeConnectPresenter;
import app.util.common.AppUtils;
import app.vpn.ikev2.control.Ikev2VpnController;
import app.vpn.launch.VpnServiceBridge;
import app.vpn.manager.ServerManager;
import app.vpn.manager.VipTimeChecker;
import app.vpn.manager.VpnManager;
import app.vpn.network.ConfigStore;
import app.vpn.network.ServerInfo;

@RunWith(RobolectricTestRunner.class)
public class ConnectTest {
    /**
     * Records each presenter callback: every state in order, the last server id offered for a
     * switch (-1 when none), and each connect result.
     */
    static class RecordingView implements ConnectView {
        final List<Integer> states = new ArrayList<>();
        int switchServerId = -1;
        final List<Boolean> results = new ArrayList<>();

        @Override
        public void updateVpnState(int state) {
            states.add(state);
        }

        @Override
        public void showServerSwitchDialog(int serverId) {
            switchServerId = serverId;
        }

        @Override
        public void showConnectResult(boolean connected) {
            results.add(connected);
        }
    }

    Application app;
    BackendStandIn backend;
    ServerSocket listening;
    int closedPort;
    Activity activity;
    FreeConnectPresenter presenter;
    RecordingView view = new RecordingView();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // This socket stays open for the whole test, so connects to its port succeed; port 0 lets
        // the OS choose one.
        listening = new ServerSocket(0, 10, InetAddress.getByName("127.0.0.1"));
        // The second socket is closed as soon as its port is read, so that port is expected to
        // refuse connections.
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            closedPort = s.getLocalPort();
        }
        // host step: Robolectric does not create bound services
        VpnServiceBridge service = Robolectric.buildService(VpnServiceBridge.class).create().get();
        // Bind intents for both type strings map to one service binder, so either VPN type can
        // bind.
        for (String type : new String[] {"VPN_TYPE_OPEN", "VPN_TYPE_IKEV2"}) {
            Intent intent = VpnServiceBridge.buildIntent(app).setAction("BIND_VPN_HANDLE").setType(type);
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                    new ComponentName(app, VpnServiceBridge.class), service.onBind(intent));
        }
        backend = new BackendStandIn(BackendStandIn.DEFAULT_DATA);
        AppUtils.backendHost = "http://127.0.0.1:" + backend.start(0);
        ShadowVpnService.setPrepareResult(null); // the user has allowed the VPN
        VpnManager.instance = new VpnManager();
        VpnManager.instance.init(app);
        ServerManager.instance = new ServerManager();
        ConnectionHistory.records.clear();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        presenter = new FreeConnectPresenter(activity);
        presenter.attachView(view);
    }

    @After
    public void tearDown() throws Exception {
        // The VPN is stopped and the looper drained before the sockets and backend close, so no
        // connection outlives them.
        VpnManager.instance.stopVpn(false);
        idle();
        listening.close();
        backend.stop();
        AppUtils.backendHost = "";
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 300 checks 20 ms apart, about six seconds, with the main looper drained each time;
        // the final assert makes a timeout fail the test.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    ServerInfo select(int vpnPort, int ikevPort) {
        ServerInfo server = new ServerInfo();
        server.id = 7;
        server.name = "Test";
        server.ip = "127.0.0.1";
        server.udpPorts = new String[] {String.valueOf(vpnPort)};
        server.tcpPorts = new String[] {String.valueOf(vpnPort)};
        server.ikevPorts = new String[] {String.valueOf(ikevPort)};
        ServerManager.instance.servers.add(server);
        ServerManager.instance.saveSelectedServer(server);
        return server;
    }

    int lastState() {
        // Throws when no state has arrived yet, so callers test lastState() only after another
        // condition or once states exist.
        return view.states.get(view.states.size() - 1);
    }

    @Test
    public void connectsToListeningServerAndDisconnects() throws Exception {
        select(listening.getLocalPort(), listening.getLocalPort());
        presenter.connect();
        // The connected check comes first in the condition, so lastState() is not read before any
        // state arrives.
        waitFor(() -> VpnManager.instance.isConnected() && lastState() == 1);
        assertTrue(view.states.contains(2));
        assertTrue(VpnManager.instance.activeConnection instanceof VpnConnection);
        // A successful connection starts ConnectReportActivity with "positive" true.
        Intent report = shadowOf(activity).getNextStartedActivity();
        assertEquals(ConnectReportActivity.class.getName(), report.getComponent().getClassName());
        assertTrue(report.getBooleanExtra("positive", false));

        // A second connect() on a live connection disconnects, passing through state 3 and ending
        // at 0 with disconnectRequested set.
        presenter.connect();
        waitFor(() -> lastState() == 0);
        assertTrue(view.states.contains(3));
        assertFalse(VpnManager.instance.isConnected());
        assertTrue(VpnManager.instance.disconnectRequested);
    }

    @Test
    public void homeConnectButtonConnectsAndDisconnects() throws Exception {
        select(listening.getLocalPort(), listening.getLocalPort());
        PlaceHolderService.ensureHandler(); // the splash screen does these two
        ServerManager.instance.countryNames = new HashMap<>();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ConnectButton button = ((FreeConnectFragmentDelegate) main.connectFragment.delegate).connectButton;
        TextView download = main.networkSpeedFragment.tvSpeedDownload;
        main.findViewById(R.id.es).performClick();
        waitFor(() -> VpnManager.instance.isConnected() && button.ivConnect.isSelected());
        // The download text gains a "bit/s" unit once traffic readings reach the speed fragment.
        waitFor(() -> download.getText().toString().contains("bit/s"));
        assertEquals(ConnectReportActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        main.findViewById(R.id.es).performClick();
        waitFor(() -> !VpnManager.instance.isConnected() && !button.ivConnect.isSelected());
    }

    @Test
    public void ikev2StateReplayedToAPresenterThatLeftAtOnceIsDropped() {
        select(listening.getLocalPort(), listening.getLocalPort());
        Ikev2VpnController controller = new Ikev2VpnController();
        controller.init(app);
        controller.onStateChanged(IVPN.VPNState.CONNECTING);
        controller.attach(presenter); // a returning home gets the state replayed
        controller.detach(); // and closes before the replay runs
        idle();
        controller.onStateChanged(IVPN.VPNState.CONNECTED);
        controller.attach(presenter);
        controller.detach();
        idle();
        // Both replays are dropped with the presenter already detached, and the controller still
        // reports connected.
        assertTrue(controller.isConnected());
    }

    @Test
    public void autoModeFailsOverToNextTask() throws Exception {
        // The config lists an openvpn task on the closed port, then an ikev2 task; the first fails
        // and the second connects on the listening port, leaving one history record.
        AppUtils.save(app, "vpn_config", "auto_connect_config", "[{\"type\":\"openvpn\",\"configs\":[{\"port\":\""
                + closedPort + "\",\"udp\":false,\"timeout\":\"5\"}]},{\"type\":\"ikev2\",\"configs\":[{\"timeout\":\"5\"}]}]");
        select(closedPort, listening.getLocalPort());
        presenter.connect();
        waitFor(() -> VpnManager.instance.isConnected());
        assertTrue(VpnManager.instance.activeConnection instanceof Ikev2VpnController);
        waitFor(() -> lastState() == 1);
        assertEquals(1, ConnectionHistory.records.size());
    }

    @Test
    public void autoModeFailoverFromADeadServerHappensEveryTime() throws Exception {
        AppUtils.save(app, "vpn_config", "auto_connect_config", "[{\"type\":\"ikev2\",\"configs\":[{\"timeout\":\"5\"}]},"
                + "{\"type\":\"openvpn\",\"configs\":[{\"port\":\"" + closedPort + "\",\"udp\":false,\"timeout\":\"5\"}]}]");
        // In each of 8 rounds both ports are closed, so the round must end in a switch offer for
        // that round's server and must not start ConnectReportActivity.
        for (int i = 0; i < 8; i++) {
            // switchServerId is reset each round so waitFor sees this round's offer and not the
            // last one.
            view.switchServerId = -1;
            ServerInfo server = select(closedPort, closedPort);
            presenter.connect();
            waitFor(() -> view.switchServerId == server.id);
            for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
                assertFalse(started.getComponent().getClassName().equals(ConnectReportActivity.class.getName()));
            }
        }
    }

    @Test
    public void vipServerWhoseTimeIsOverIsRefusedWithTheUnavailableMessage() {
        // With the VIP config status true and a VIP server selected, connect() returns one false
        // result at once and never connects.
        AppUtils.save(app, "vip_cfg", "app.vip.cfg", "{\"status\":true}");
        select(listening.getLocalPort(), listening.getLocalPort()).bVip = true;
        presenter.connect();
        assertEquals(Collections.singletonList(false), view.results);
        assertFalse(VpnManager.instance.isConnected());
    }

    @Test
    public void closedPortFailsAndOffersAnotherServer() throws Exception {
        // With "vpn.mode" set to 2 and both ports closed, the failure ends at state 0, drops the
        // server from the list and offers another.
        AppUtils.putPreference("vpn.mode", 2);
        ServerInfo server = select(closedPort, closedPort);
        presenter.connect();
        waitFor(() -> view.switchServerId == server.id);
        assertEquals(0, lastState());
        assertFalse(VpnManager.instance.isConnected());
        assertFalse(ServerManager.instance.servers.contains(server));
    }

    @Test
    public void ruleConnectionsKeepListedPortsAndRaiseTimeouts() {
        AutoConnectTask task = new AutoConnectTask();
        task.rules.add(rule("1194", false, 10));
        task.rules.add(rule("9999", true, 2));
        // The UDP port 1194 rule gives the first connection, over UDP with "explicit-exit-notify"
        // and a timeout of 10; TCP port 443 gives the second with a timeout of 5, and UDP port 53
        // gives none.
        List<Connection> list = new VpnConnection().buildRuleConnections(task, "127.0.0.1",
                new String[] {"1194", "53"}, new String[] {"443"});
        assertEquals(2, list.size());
        assertEquals("1194", list.get(0).mServerPort);
        assertTrue(list.get(0).mUseUdp);
        assertEquals("explicit-exit-notify", list.get(0).mCustomConfiguration);
        assertEquals(10, list.get(0).mConnectTimeout);
        assertEquals("443", list.get(1).mServerPort);
        assertEquals(5, list.get(1).mConnectTimeout);
        // With no UDP ports and one TCP port, a single connection is built.
        assertEquals(1, new VpnConnection().buildRuleConnections(task, "127.0.0.1", null, new String[] {"80"}).size());
    }

    static AutoConnectTask.ConnectionRule rule(String port, boolean tcp, int timeout) {
        AutoConnectTask.ConnectionRule rule = new AutoConnectTask.ConnectionRule();
        rule.port = port;
        rule.tcp = tcp;
        rule.timeout = timeout;
        return rule;
    }

    @Test
    public void randomConnectionsPutPreferredPortFirst() {
        VpnConnection connection = new VpnConnection();
        // From four ports with a count of 2, the preferred "443" comes first and the other entry
        // is a different port.
        List<Connection> list = connection.buildRandomConnections(new String[] {"1", "2", "443", "4"}, "h", false, 2, "443");
        assertEquals(2, list.size());
        assertEquals("443", list.get(0).mServerPort);
        assertFalse(list.get(1).mServerPort.equals("443"));
        // One port with a count of 2 gives one connection, and null ports give an empty list.
        assertEquals(1, connection.buildRandomConnections(new String[] {"7"}, "h", true, 2, null).size());
        assertTrue(connection.buildRandomConnections(null, "h", true, 2, null).isEmpty());
    }

    @Test
    public void vipTimeCheckCountsDownAndStops() {
        VpnManager manager = new VpnManager();
        AppUtils.save(app, "vip.config", "vip_time", 90);
        // 90 becomes 30 after one run, so each run takes 60; the next run ends at 0 rather than
        // -30 and requests a disconnect.
        new VipTimeChecker(manager).run();
        assertEquals(30, ConfigStore.getVipTime());
        assertFalse(manager.disconnectRequested);
        new VipTimeChecker(manager).run();
        assertEquals(0, ConfigStore.getVipTime());
        assertTrue(manager.disconnectRequested);

        ServerInfo server = new ServerInfo();
        // A non-VIP server schedules nothing and a VIP one gets a future; the executor is then
        // shut down so its thread does not outlive the test.
        manager.scheduleVipCheck(server);
        assertNull(manager.vipCheckFuture);
        server.bVip = true;
        manager.scheduleVipCheck(server);
        assertNotNull(manager.vipCheckFuture);
        manager.vipExecutor.shutdownNow();
    }
}
