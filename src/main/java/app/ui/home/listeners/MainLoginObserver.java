package app.ui.home.listeners;

import com.dradatro.app.anyvpn.ui.home.MainActivity;

import base.common.util.event.EventCenter;

/**
 * Refreshes the account state on any login event; the Boolean value itself is not used.
 */
public final class MainLoginObserver implements EventCenter.Observer {
    public final MainActivity activity;
    public MainLoginObserver(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void accept(Object value) {
        MainActivity activity = this.activity;
        Boolean loggedIn = (Boolean) value;
        activity.updateAccountState();
    }
}
