/*
 * Checks the connect mode row on the home screen. Picking a mode while disconnected stores it,
 * picking one while connected waits for a dialog to be confirmed, the row is disabled while
 * connecting or connected, and the purchase variant stores the mode that was tapped. setUp creates
 * a fresh VpnManager, prepares the placeholder service handler the way the splash does, launches
 * MainActivity, and finds the ConnectModeFragment and its delegate's mode view. tearDown removes
 * any active connection a test set.
 */
package com.dradatro.app.anyvpn.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dradatro.app.anyvpn.core.PlaceHolderService;
import com.dradatro.app.anyvpn.ui.dialog.SingleRoundDialog;
import com.dradatro.app.anyvpn.ui.views.ConnectModeView;
import com.dradatro.app.anyvpn.ui.views.PurchaseConnectModeView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.client.vpn.main.ui.home.PurchaseModeSelectionHandler;
import app.vpn.lib.core.ui.home.DefaultConnectModeFragmentDelegate;
import app.vpn.manager.VpnManager;
import app.vpn.network.ConfigStore;
import base.common.util.event.EventCenter;
import d.l.a.b.tasks.VpnConnection;

@RunWith(RobolectricTestRunner.class)
public class ConnectModeTest {
    private ConnectModeView row;
    private ConnectModeFragment fragment;

    @Before
    public void setUp() {
        VpnManager.instance = new VpnManager();
        VpnManager.instance.init(RuntimeEnvironment.getApplication());
        // what the start (splash) does before the home screen
        PlaceHolderService.ensureHandler();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The loop keeps the last ConnectModeFragment it finds. If it finds none, fragment stays
        // null and the next line throws.
        for (Object f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof ConnectModeFragment) fragment = (ConnectModeFragment) f;
        }
        row = ((DefaultConnectModeFragmentDelegate) fragment.modeDelegate).modeView;
    }

    @After
    public void tearDown() {
        VpnManager.instance.activeConnection = null;
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pickWhileDisconnectedStoresAndHighlights() {
        // Mode 0 starts out selected, and getVpnMode(0) reads the stored mode with 0 as the
        // default.
        assertTrue(row.connectMode0.isSelected());
        row.connectMode2.performClick();
        assertEquals(2, ConfigStore.getVpnMode(0));
        assertTrue(row.connectMode2.isSelected());
        assertFalse(row.connectMode0.isSelected());
    }

    @Test
    public void pickWhileConnectedAsksFirst() {
        VpnConnection connection = new VpnConnection();
        // With an active connection in state 2, the tap leaves the stored mode at 0 and opens a
        // SingleRoundDialog. Only confirming through its listener stores mode 1 and moves the
        // highlight.
        connection.state = 2;
        VpnManager.instance.activeConnection = connection;
        row.connectMode1.performClick();
        assertEquals(0, ConfigStore.getVpnMode(0));
        SingleRoundDialog dialog = (SingleRoundDialog) ShadowDialog.getLatestDialog();
        dialog.listener.onConfirm();
        assertEquals(1, ConfigStore.getVpnMode(0));
        assertTrue(row.connectMode1.isSelected());
    }

    @Test
    public void rowDisabledWhileConnectingOrConnected() {
        // States 1 and 2 posted on vpn_state disable the row, and the final 0 enables it again,
        // which checks that the row recovers.
        for (int state : new int[] {1, 2, 0}) {
            EventCenter.instance.post("vpn_state", state);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(state == 0, row.connectMode3.isEnabled());
        }
    }

    @Test
    public void purchaseRowStoresAndHighlightsTheTappedMode() {
        // The row is built outside the fragment but wired to the fragment's delegate. Tapping mode
        // 3 stores 3 and moves the selection away from mode 0.
        PurchaseConnectModeView purchaseRow = new PurchaseConnectModeView(fragment.requireActivity(), null);
        purchaseRow.setOnModeSelection(new PurchaseModeSelectionHandler(fragment.modeDelegate));
        purchaseRow.connectMode3.performClick();
        assertEquals(3, ConfigStore.getVpnMode(0));
        assertTrue(purchaseRow.connectMode3.isSelected());
        assertFalse(purchaseRow.connectMode0.isSelected());
    }
}
