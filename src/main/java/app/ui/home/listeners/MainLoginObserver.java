package app.ui.home.listeners;

import com.dradatro.app.anyvpn.ui.home.MainActivity;

import app.common.lib.event.EventChannel;
import app.vpn.ui.listener.BaseMvpActivity;

/**
 * Refreshes the account state on any login event; the Boolean value itself is not used.
 */
public final class MainLoginObserver implements EventChannel.Observer {
    public final MainActivity activity;
    public MainLoginObserver(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void accept(Object value) {
        BaseMvpActivity activity = this.activity;
        Boolean loggedIn = (Boolean) value;
        activity.updateAccountState();
    }
}
