package com.dradatro.app.anyvpn.ui.servers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.app.any.vpn.R;
import com.dradatro.app.anyvpn.core.PlaceHolderService;
import com.dradatro.app.anyvpn.ui.dialog.SingleRoundDialog;
import com.dradatro.app.anyvpn.ui.home.MainActivity;
import com.dradatro.app.anyvpn.ui.servers.model.ServerGroup;
import com.dradatro.app.anyvpn.ui.sub.SubActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

import app.vpn.launch.VpnServiceBridge;
import app.vpn.manager.ServerManager;
import app.vpn.manager.VpnManager;
import core.vpn.client.app.ui.servers.AllServersFragment;
import app.vpn.network.CertInfo;
import app.vpn.network.ServerInfo;
import d.l.a.b.tasks.VpnConnection;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

@RunWith(RobolectricTestRunner.class)
public class ServerListTest {
    private ServerListTabActivity activity;
    private ServerListFragment fragment;

    /**
     * The host doubles as the alias and the country code doubles as the country name.
     */
    private static CertInfo.ServerEntry entry(String host, String country, boolean pro) {
        CertInfo.ServerEntry e = new CertInfo.ServerEntry();
        e.host = host;
        e.country = country;
        e.country_name = country;
        e.alisa_name = host;
        e.pro = pro;
        return e;
    }

    /**
     * The tests look servers up and check results by the host's String.hashCode, which
     * findServerById accepts as a server id.
     */
    private static int id(String host) {
        return host.hashCode();
    }

    @Before
    public void setUp() {
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        CertInfo cert = new CertInfo();
        cert.servers = new ArrayList<>(Arrays.asList(entry("127.0.0.1", "US", false),
                entry("127.0.0.2", "US", false), entry("127.0.0.3", "DE", false)));
        cert.pro_servers = new ArrayList<>(Arrays.asList(entry("127.0.0.4", "JP", true)));
        VpnManager.instance = new VpnManager();
        VpnManager.instance.init(RuntimeEnvironment.getApplication());
        ServerManager.instance = new ServerManager();
        ServerManager.instance.updateServers(cert);
        long[] pings = {100, 150, 1200, 80};
        for (ServerInfo s : ServerManager.instance.filterByTier(4)) {
            // charAt(8) is the last digit of "127.0.0.N", so N minus '1' indexes pings: .1 gets
            // 100, .2 gets 150, .3 gets 1200 and .4 gets 80.
            s.pingTime = pings[s.ip.charAt(8) - '1'];
        }
        // Selecting .2 is why the US group and its second item are marked connected below.
        ServerManager.instance.saveSelectedServer(ServerManager.instance.findServerById(id("127.0.0.2")));
        activity = Robolectric.buildActivity(ServerListTabActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        for (Object f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof AllServersFragment) fragment = (ServerListFragment) f;
        }
        View list = fragment.lvServerList;
        // Exact specs make the list 2000 pixels tall, enough for every row, including those added
        // when a group expands, to get a view holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
    }

    @After
    public void tearDown() {
        shadowOf(Looper.getMainLooper()).idle();
        RxJavaPlugins.reset();
    }

    /** Clicks the row at an adapter position (2 headers first), or a view in it. */
    private void click(int position, int viewId) {
        RecyclerView list = fragment.lvServerList;
        // Laying out again before each lookup binds rows that an earlier click added by expanding
        // a group; a viewId of 0 clicks the whole row.
        list.layout(0, 0, 480, 2000);
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        (viewId == 0 ? row : row.findViewById(viewId)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int resultServer() {
        // RESULT_OK is asserted first, and the returned id is 0 when the extra is missing.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return shadowOf(activity).getResultIntent().getIntExtra("COUNTRY_FLAG_EXTRA", 0);
    }

    @Test
    public void groupsByCountryAndMarksTheConnectedServer() {
        assertNull(activity.loadingDialog);
        // Three groups in the order US, DE, JP; the US minTime is the lower of its pings, 100
        // against 150.
        assertEquals(3, fragment.serverList.size());
        ServerGroup us = (ServerGroup) fragment.serverList.get(0);
        assertEquals("US", us.country);
        assertEquals(2, us.items.size());
        assertTrue(us.connected);
        assertTrue(us.items.get(1).connected);
        assertFalse(((ServerGroup) fragment.serverList.get(1)).connected);
        assertEquals(100, us.minTime);
        // Position 2 is the US group after the two headers; expanding it adds its two servers, so
        // the list grows from 3 to 5 and position 4 is 127.0.0.2.
        click(2, 0);
        assertEquals(5, fragment.serverList.size());
        click(4, 0);
        assertEquals(id("127.0.0.2"), resultServer());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pickFromHomeServerRowMakesItCurrentAndConnects() {
        // host steps: the start makes the keeper's handler; Robolectric does not create bound services
        PlaceHolderService.ensureHandler();
        // The service is created by hand and its binder is returned for the bind intent, so home's
        // bind reaches it.
        VpnServiceBridge service = Robolectric.buildService(VpnServiceBridge.class).create().get();
        Intent bind = VpnServiceBridge.buildIntent(activity).setAction("BIND_VPN_HANDLE").setType("VPN_TYPE_OPEN");
        shadowOf(activity.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(activity, VpnServiceBridge.class), service.onBind(bind));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.no).performClick();
        // Home starts the server list for a result, and the same activity built in setUp stands as
        // that screen.
        Intent open = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(ServerListTabActivity.class.getName(), open.getComponent().getClassName());
        click(2, R.id.servers_auto);
        shadowOf(main).receiveResult(open, Activity.RESULT_OK, shadowOf(activity).getResultIntent());
        assertEquals(id("127.0.0.1"), ServerManager.instance.getCurrentServer().id);
        assertNotNull(VpnManager.instance.activeConnection);
    }

    @Test
    public void proServerForNonProUserOpensSubscription() {
        // Position 4 is the JP group; expanding it puts its pro server at position 5, and picking
        // it as a non-pro user opens SubActivity while the list stays open.
        click(4, 0);
        click(5, 0);
        assertEquals(SubActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void groupLetsServerManagerPick() {
        click(2, R.id.servers_auto);
        assertEquals(id("127.0.0.1"), resultServer());
    }

    @Test
    public void slowServerAsksFirst() {
        click(3, 0);
        click(4, 0);
        assertFalse(activity.isFinishing());
        SingleRoundDialog dialog = (SingleRoundDialog) ShadowDialog.getLatestDialog();
        dialog.listener.onConfirm();
        assertEquals(id("127.0.0.3"), resultServer());
    }

    @Test
    public void refreshEndsWhenTheBackendCannotBeReached() {
        shadowOf(activity).clickMenuItem(R.id.ml);
        shadowOf(Looper.getMainLooper()).idle();
        // After the menu action the update is no longer pending, the spinner has stopped and the
        // three groups remain.
        assertFalse(VpnManager.instance.serverUpdatePending);
        assertFalse(fragment.swipeRefreshLayout.isRefreshing());
        assertEquals(3, fragment.serverList.size());
    }

    @Test
    public void refreshWhileConnectedAsksToDisconnect() {
        // A connection in state 2 is active, so the menu action asks first, and confirming
        // requests a disconnect.
        VpnConnection connection = new VpnConnection();
        connection.state = 2;
        VpnManager.instance.activeConnection = connection;
        shadowOf(activity).clickMenuItem(R.id.ml);
        SingleRoundDialog dialog = (SingleRoundDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.dv), dialog.messageView.getText().toString());
        dialog.listener.onConfirm();
        assertTrue(VpnManager.instance.disconnectRequested);
    }
}
