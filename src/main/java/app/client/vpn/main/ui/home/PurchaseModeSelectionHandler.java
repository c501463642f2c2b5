package app.client.vpn.main.ui.home;

import com.dradatro.app.anyvpn.ui.views.PurchaseConnectModeView;

import app.ui.home.listeners.ConnectModeFragmentDelegate;

/**
 * Links the purchase screen's mode row to the delegate (parent) that owns it.
 */
public final class PurchaseModeSelectionHandler implements PurchaseConnectModeView.OnModeSelectionListener {
    /**
     * Only holds the owning delegate; this class adds no behaviour of its own.
     */
    public final ConnectModeFragmentDelegate parent;

    public PurchaseModeSelectionHandler(ConnectModeFragmentDelegate parent) {
        this.parent = parent;
    }
}
