package app.vpn.lib.core.ui.home;

import com.dradatro.app.anyvpn.ui.views.ConnectModeView;

/**
 * Links the mode row to the delegate (parent) that owns it.
 */
public final class ModeSelectionListener implements ConnectModeView.OnModeSelectionListener {
    /**
     * The delegate this listener was made for; never reassigned.
     */
    public final DefaultConnectModeFragmentDelegate parent;

    public ModeSelectionListener(DefaultConnectModeFragmentDelegate parent) {
        this.parent = parent;
    }
}
