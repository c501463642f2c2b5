package app.vpn.lib.core.ui.home;

import com.app.any.vpn.R;
import com.dradatro.app.anyvpn.ui.home.ConnectModeFragment;
import com.dradatro.app.anyvpn.ui.views.ConnectModeView;

import app.ui.home.listeners.ConnectModeFragmentDelegate;

/**
 * The connect mode fragment's delegate: holds the fragment (page) and its mode row. It is made in
 * onCreateView, after onAttach, so it takes the fragment's activity itself.
 */
public class DefaultConnectModeFragmentDelegate extends ConnectModeFragmentDelegate {
    public final ConnectModeFragment page;
    public ConnectModeView modeView;

    public DefaultConnectModeFragmentDelegate(ConnectModeFragment page) {
        this.page = page;
        // Taken from the page at construction, so it is null if the page is not attached then.
        this.activity = page.getActivity();
    }

    @Override
    public int getLayoutId() {
        return R.layout.connect_mode_fragment;
    }
}
