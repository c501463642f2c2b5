/*
 * Robolectric tests that run the app's start flow and its home screen. Splash leads to privacy
 * consent or to home, and the tests also cover the update prompt, the drawer, the connect-on-start
 * setting and what a destroyed home still listens to. setUp replaces the ServerManager and
 * VpnManager singletons, clears cached MmkvPreferences and starts a local BackendStandIn whose
 * port goes into AppUtils.backendHost, so each test begins from fresh process-wide state. Tests
 * read each activity start through next(), which consumes it, and push VPN states through
 * EventCenter with postState.
 */
package com.dradatro.app.anyvpn.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.app.any.vpn.R;
import com.dradatro.app.anyvpn.VPNApplication;
import com.dradatro.app.anyvpn.core.PlaceHolderService;
import com.dradatro.app.anyvpn.ui.RateUsActivity;
import com.dradatro.app.anyvpn.ui.SplashActivity;
import com.dradatro.app.anyvpn.ui.dialog.SingleRoundDialog;
import com.dradatro.app.anyvpn.ui.privacy.PrivacyActivity;
import com.dradatro.app.anyvpn.ui.questions.FAQActivity;
import com.dradatro.app.anyvpn.ui.settings.SettingsActivity;
import com.dradatro.app.anyvpn.ui.sub.SubActivity;
import com.dradatro.app.anyvpn.ui.user.AccountActivity;
import com.base.vpn.IVPN;
import com.dradatro.app.anyvpn.ui.views.ConnectModeView;
import com.google.android.material.navigation.NavigationView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;

import app.backend.BackendStandIn;
import app.vpn.lib.core.ui.home.DefaultConnectModeFragmentDelegate;
import base.android.utils.TrafficMonitor;
import base.common.util.event.EventCenter;
import app.json.JsonUtils;
import app.util.common.AppSession;
import app.util.common.AppUtils;
import app.vpn.manager.ServerManager;
import app.vpn.manager.VpnConfigConsumer;
import app.vpn.manager.VpnManager;
import app.vpn.network.ConfigStore;
import app.vpn.network.ServerInfo;
import app.vpn.server.ConfigResponse;
import base.vpn.app.module.ads.manager.AdManager;
import d.l.a.b.tasks.VpnConnection;
import d.l.a.b.storage.MmkvPreferences;

/** Start (privacy, splash, home), the update prompt and the drawer. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private Application app;
    private BackendStandIn backend;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // an installed app is signed
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature(new byte[]{1})};
        // Cached stores are dropped so values written in an earlier test are not read back from
        // memory.
        MmkvPreferences.instances.clear();
        ServerManager.instance = new ServerManager();
        VpnManager.instance = new VpnManager();
        VpnManager.instance.init(app);
        backend = new BackendStandIn(BackendStandIn.DEFAULT_DATA);
        // Port 0 lets the OS choose a free port, and the port that start returns is built into the
        // host URL the app calls.
        AppUtils.backendHost = "http://127.0.0.1:" + backend.start(0);
    }

    @After
    public void tearDown() {
        backend.stop();
        // The host is emptied once the backend is stopped, so no later test keeps this run's port.
        AppUtils.backendHost = "";
        // Draining the main looper runs work the test left queued before the next test starts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Pops the next recorded activity start from the application, or returns null when none is
     * pending, so each start is checked at most once.
     */
    private Intent next() {
        return shadowOf(app).getNextStartedActivity();
    }

    /** The home screen of a run the splash began. */
    private ActivityController<MainActivity> homeController() {
        ((VPNApplication) app).appConfig.put("session", AppSession.Holder.INSTANCE);
        PlaceHolderService.ensureHandler(); // the splash screen does these two
        ServerManager.instance.countryNames = new HashMap<>();
        // setup() takes the activity through create, start and resume, so the controller holds a
        // shown home that later lifecycle calls can pause, stop and destroy.
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /**
     * The controller is thrown away here, so the home stays resumed for the rest of the test.
     */
    private MainActivity home() {
        return homeController().get();
    }

    /**
     * Idling right after the post makes any work it queued on the main looper finish before the
     * next assertion.
     */
    private static void postState(int state) {
        EventCenter.instance.post("vpn_state", state);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void firstLaunchAsksForConsentAndAcceptingLeadsOn() {
        // With "accept_privacy" unset, the splash finishes straight away and starts
        // PrivacyActivity.
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(splash.isFinishing());
        Intent intent = next();
        assertEquals(PrivacyActivity.class.getName(), intent.getComponent().getClassName());

        Activity privacy = Robolectric.buildActivity(PrivacyActivity.class, intent).setup().get();
        // Accepting stores the flag and starts the splash again, which then takes the later-launch
        // path below.
        privacy.findViewById(R.id.privacy_accept).performClick();
        assertTrue(AppUtils.getPreference("accept_privacy", false));
        assertEquals(SplashActivity.class.getName(), next().getComponent().getClassName());
        assertTrue(privacy.isFinishing());
    }

    @Test
    public void laterLaunchReachesHome() {
        AppUtils.putPreference("accept_privacy", true);
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // With consent already stored, the splash stays open instead of finishing.
        assertFalse(splash.isFinishing());
        Intent intent = null;
        // The splash may wait before starting home, so the looper is advanced one second at a time
        // for up to 15 seconds, stopping at the first start seen.
        for (int i = 0; i < 15 && intent == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            intent = next();
        }
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        assertNotNull(main.connectFragment.delegate);
        assertNotNull(main.networkSpeedFragment);
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("AD_HOME"));
        // Setting up home must start nothing more, such as a second screen or a consent request.
        assertNull(next());
    }

    @Test
    public void connectOnStartSettingAsksForTheVpnAsHomeOpens() {
        home();
        // The first home opens with the setting off and starts nothing; the second opens with it
        // on.
        assertNull(next());
        AppUtils.putPreference("app.start.con.vpn", true);
        MainActivity main = home();
        // the system's VPN consent comes first on a device that never allowed this app
        assertNotNull(shadowOf(main).getNextStartedActivityForResult());
    }

    private Dialog updatePrompt(int versionOffset) {
        // The stored "ver" is the app's version code plus versionOffset, so with code 10 an offset
        // of 1 stores 11 and an offset of -1 stores 9.
        AppUtils.putPreference("version_description", "{\"ver\":" + (AppUtils.getVersionCode() + versionOffset)
                + ",\"type\":1,\"title\":\"New version\",\"message\":\"<b>Fixes</b>\"}");
        // Recorded dialogs are reset so a dialog from an earlier home in the same test is not
        // returned, and null comes back when home shows none.
        ShadowDialog.reset();
        home();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void forcedUpdatePromptForNewerVersionOnly() {
        Dialog dialog = updatePrompt(1);
        assertTrue(dialog.isShowing());
        // A version one above the installed one gives a shown dialog that cannot be cancelled.
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals(View.GONE, dialog.findViewById(R.id.b3).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.bc).getVisibility());

        // A version below the installed one gives no dialog at all.
        assertNull(updatePrompt(-1));
    }

    @Test
    public void drawerItemsOpenTheirScreens() {
        NavigationView nav = home().navView;
        // items and screens are parallel arrays: the item at index i must open the screen at the
        // same index.
        int[] items = {R.id.nav_sub, R.id.nav_account, R.id.nav_settings, R.id.nav_faq, R.id.nav_rate};
        Class<?>[] screens = {SubActivity.class, AccountActivity.class, SettingsActivity.class, FAQActivity.class,
                RateUsActivity.class};
        for (int i = 0; i < items.length; i++) {
            // performIdentifierAction fires the item as if it were tapped, and next() consumes
            // that start so the following loop pass sees only its own screen.
            nav.getMenu().performIdentifierAction(items[i], 0);
            assertEquals(screens[i].getName(), next().getComponent().getClassName());
        }
    }

    @Test
    public void headerOpensTheAccountPageAndShowsPremium() {
        ConfigStore.setInappPro(true);
        MainActivity main = home();
        // The extra idle lets updates that home queued after the pro flag was set run before the
        // label is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(main.getString(R.string.a9), ((TextView) main.findViewById(R.id.home_account)).getText().toString());
        main.findViewById(R.id.dy).performClick();
        assertEquals(AccountActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void homeRowShowsTheServerOnceItIsSaved() {
        MainActivity main = home();
        ServerInfo server = new ServerInfo();
        server.country = "JP";
        server.countryName = "Japan";
        ServerManager.instance.saveSelectedServer(server);
        // Idling lets the home react to the saved server before the row text is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Japan", ((FreeConnectFragmentDelegate) main.connectFragment.delegate).countryName.getText().toString());
    }

    @Test
    public void adAfterAServerPickBringsTheSameHomeBack() throws Exception {
        // The config.json that the BackendStandIn serves is parsed and applied directly, and ads
        // are loaded with the looper drained, all before home opens.
        String json = new String(Files.readAllBytes(new File(BackendStandIn.DEFAULT_DATA, "config.json").toPath()));
        new VpnConfigConsumer(VpnManager.instance).accept(JsonUtils.fromJson(json, ConfigResponse.class));
        AdManager.Holder.INSTANCE.loadAds();
        shadowOf(Looper.getMainLooper()).idle();
        MainActivity main = home();
        VpnConnection connection = new VpnConnection();
        connection.state = 2;
        VpnManager.instance.activeConnection = connection;
        // onActivityResult is called directly with request code 256 and RESULT_OK while a
        // connection in state 2 is active; the newest SingleRoundDialog must carry the expected
        // message.
        main.onActivityResult(256, Activity.RESULT_OK, new Intent());
        assertEquals(main.getString(R.string.k4),
                ((SingleRoundDialog) ShadowDialog.getLatestDialog()).messageView.getText().toString());
        // After idling, the activity start that follows must be MainActivity, declared with
        // singleTask launch mode.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = next();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        // one home: the start after the ad returns to the open one instead of stacking a second
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK,
                intent.resolveActivityInfo(app.getPackageManager(), 0).launchMode);
    }

    @Test
    public void aClosedHomeLetsGoOfTheVpnStateAndTheTraffic() {
        ActivityController<MainActivity> first = homeController();
        MainActivity closed = first.get();
        // References to the first home's views and speed fragment are kept so they can still be
        // checked after that home is destroyed.
        View region = ((FreeConnectFragmentDelegate) closed.connectFragment.delegate).serverRegionLayout;
        NetworkSpeedFragment speed = closed.networkSpeedFragment;
        ConnectModeView row = null;
        for (Object f : closed.getSupportFragmentManager().getFragments()) {
            if (f instanceof ConnectModeFragment) row = ((DefaultConnectModeFragmentDelegate) ((ConnectModeFragment) f).modeDelegate).modeView;
        }
        List<IVPN.ByteCountListener> traffic = TrafficMonitor.Holder.INSTANCE.listeners;
        // Once state 1 is posted the first home's speed fragment is a traffic listener, and
        // destroying that home must remove it.
        postState(1); // connected
        assertTrue(traffic.contains(speed));
        first.pause().stop().destroy();
        assertFalse(traffic.contains(speed));

        // With only the new home open, states 2 and 0 are posted and the closed home's region view
        // and mode row are checked.
        MainActivity current = home();
        postState(2);
        assertTrue(region.isClickable());
        postState(0);
        assertFalse(row.connectMode0.isEnabled());
        postState(1);
        // After another state 1, only the current home's speed fragment is registered.
        assertFalse(traffic.contains(speed));
        assertTrue(traffic.contains(current.networkSpeedFragment));
        // Calling the old fragment's byte-count callback must leave the current fragment
        // registered.
        speed.updateByteCount(1, 1, 1, 1); // a reading already on its way to the closed home
        assertTrue(traffic.contains(current.networkSpeedFragment));
    }
}
