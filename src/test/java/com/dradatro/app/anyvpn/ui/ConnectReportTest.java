package com.dradatro.app.anyvpn.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowTrafficStats;
import org.robolectric.shadows.ShadowVpnService;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;

import app.backend.BackendStandIn;
import app.ui.home.listeners.ConnectView;
import app.ui.home.listeners.FreeConnectPresenter;
import app.util.common.AppUtils;
import app.vpn.launch.VpnServiceBridge;
import app.vpn.manager.ServerManager;
import app.vpn.manager.VpnManager;
import app.vpn.network.ServerInfo;

/** The connection report after a connect, its rating bar, and Rate us. */
@RunWith(RobolectricTestRunner.class)
public class ConnectReportTest {
    private Application app;
    /**
     * Serves the default data directory in place, since these tests do not write to it.
     */
    private final BackendStandIn backend = new BackendStandIn(BackendStandIn.DEFAULT_DATA);

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppUtils.backendHost = "http://127.0.0.1:" + backend.start(0);
        ServerManager.instance = new ServerManager();
        VpnManager.instance = new VpnManager();
        VpnManager.instance.init(app);
    }

    @After
    public void tearDown() {
        VpnManager.instance.stopVpn(false);
        shadowOf(Looper.getMainLooper()).idle();
        backend.stop();
        AppUtils.backendHost = "";
    }

    /** Connects from the home presenter to a local listener (the engine stand-in opens a TCP connection). */
    private Intent connect(int port) throws Exception {
        ShadowVpnService.setPrepareResult(null); // the user has allowed the VPN
        // The created service is registered as the answer to a bind intent with action
        // BIND_VPN_HANDLE and type VPN_TYPE_OPEN, so the app's bind call receives its binder.
        VpnServiceBridge service = Robolectric.buildService(VpnServiceBridge.class).create().get();
        Intent bind = VpnServiceBridge.buildIntent(app).setAction("BIND_VPN_HANDLE").setType("VPN_TYPE_OPEN");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, VpnServiceBridge.class), service.onBind(bind));
        // Every port list points at the test's listener, so any protocol reaches a socket that
        // accepts connections.
        ServerInfo server = new ServerInfo();
        server.id = 7;
        server.ip = "127.0.0.1";
        server.country = "DE";
        server.countryName = "Germany";
        server.alisa_name = "Frankfurt #1";
        server.tcpPorts = server.udpPorts = server.ikevPorts = new String[]{String.valueOf(port)};
        // The server is added to the list and saved as the selection, so the presenter connects to
        // this server.
        ServerManager.instance.servers.add(server);
        ServerManager.instance.saveSelectedServer(server);
        AppUtils.putPreference("vpn.mode", 2);
        // A plain Activity hosts the presenter, attached to an empty ConnectView. The activity's
        // next started activity is what connect returns.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        FreeConnectPresenter presenter = new FreeConnectPresenter(home);
        presenter.attachView(new ConnectView() {
        });
        presenter.connect();
        // Polls at most 300 times at 20 ms, about 6 seconds, idling the main looper each round so
        // posted state changes arrive. If the connection never comes up, the loop simply ends and
        // the caller's assertions fail.
        for (int i = 0; i < 300 && !VpnManager.instance.isConnected(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void reportAfterAConnectShowsTheServerTrafficAndTime() throws Exception {
        try (ServerSocket listening = new ServerSocket(0, 10, InetAddress.getLoopbackAddress())) {
            // These counters, 1000 received and 500 sent, are the values at connect time.
            ShadowTrafficStats.setTotalRxBytes(1000);
            ShadowTrafficStats.setTotalTxBytes(500);
            Intent intent = connect(listening.getLocalPort());
            assertEquals(ConnectReportActivity.class.getName(), intent.getComponent().getClassName());
            ActivityController<ConnectReportActivity> controller = Robolectric.buildActivity(ConnectReportActivity.class, intent).setup();
            ConnectReportActivity report = controller.get();
            assertEquals("Germany", report.tvCountryName.getText().toString());
            assertEquals("Frankfurt #1", report.tvServerIp.getText().toString());

            // After the connect, 2048 more bytes in show as 2.0 KB and 3 × 1024 × 1024 more bytes
            // out show as 3.0 MB. The 3723 s clock jump is 1 h 2 min 3 s, shown as 01h 02m 03s
            // with a trailing space.
            ShadowTrafficStats.setTotalRxBytes(1000 + 2048);
            ShadowTrafficStats.setTotalTxBytes(500 + 3 * 1024 * 1024);
            ShadowSystemClock.advanceBy(Duration.ofSeconds(3723));
            Thread.sleep(1500); // the report's one-second timer
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("\u21932.0 KB used", report.tvDataDownload.getText().toString());
            assertEquals("\u21913.0 MB used", report.tvDataUpload.getText().toString());
            assertEquals("01h 02m 03s ", report.tvConnectTime.getText().toString());
            // The report goes through pause, stop and destroy before the listening socket closes.
            controller.pause().stop().destroy();
        }
    }

    private static ActivityController<ConnectReportActivity> report() {
        // Builds a report without connecting, with only positive set to true. rate() expects this
        // report to show the rate view.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConnectReportActivity.class).putExtra("positive", true);
        return Robolectric.buildActivity(ConnectReportActivity.class, intent).setup();
    }

    private static Intent rate(ConnectReportActivity report, float stars) {
        assertEquals(View.VISIBLE, report.rateView.getVisibility());
        // Calls the listener as a user change (fromUser true) with the given stars, and returns
        // whatever activity the report started in response.
        report.ratingBar.getOnRatingBarChangeListener().onRatingChanged(report.ratingBar, stars, true);
        return shadowOf(report).getNextStartedActivity();
    }

    @Test
    public void ratingAboveThreeOpensTheStoreAndTheRateViewStaysHidden() {
        ActivityController<ConnectReportActivity> controller = report();
        // Four stars opens the store page for this package. After pause and resume, and also in a
        // newly built report, the rate view is gone, so the choice outlives the activity.
        Intent store = rate(controller.get(), 4f);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());

        controller.pause().resume();
        assertEquals(View.GONE, controller.get().rateView.getVisibility());
        assertEquals(View.GONE, report().get().rateView.getVisibility());
    }

    @Test
    public void ratingOfThreeOpensAFeedbackMailChooser() {
        // Three stars opens a chooser that wraps a mailto intent.
        Intent chooser = rate(report().get(), 3f);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:support@feedback.example", mail.getDataString());
    }

    private static RateUsActivity rateUs(int flag) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RateUsActivity.class).putExtra("extra_flag", flag);
        return Robolectric.buildActivity(RateUsActivity.class, intent).setup().get();
    }

    @Test
    public void rateUsRateStoresRateAppAndLaterReturnsOne() {
        // With flag 0, the feedback button shows. Rate opens the store page, stores rate_app as
        // true, sets result code 1 and finishes.
        RateUsActivity rate = rateUs(0);
        assertEquals(View.VISIBLE, rate.feedbackBtn.getVisibility());
        rate.rateBtn.performClick();
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(rate).getNextStartedActivity().getDataString());
        assertTrue(AppUtils.getPreference("rate_app", false));
        assertEquals(1, shadowOf(rate).getResultCode());
        assertTrue(rate.isFinishing());

        // With rate_app reset and flag 1, the feedback button is hidden. Later also returns result
        // 1 and finishes, but leaves rate_app false.
        AppUtils.putPreference("rate_app", false);
        RateUsActivity later = rateUs(1);
        assertEquals(View.GONE, later.feedbackBtn.getVisibility());
        later.rateNextBtn.performClick();
        assertEquals(1, shadowOf(later).getResultCode());
        assertTrue(later.isFinishing());
        assertFalse(AppUtils.getPreference("rate_app", false));
    }
}
