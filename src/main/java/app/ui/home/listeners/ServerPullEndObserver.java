package app.ui.home.listeners;

import com.dradatro.app.anyvpn.ui.home.MainActivity;

import base.common.util.event.EventCenter;

/**
 * Refreshes the account state when a server pull ends ("download_cert_end"); the Boolean value
 * itself is not used.
 */
public final class ServerPullEndObserver implements EventCenter.Observer {
    public final MainActivity activity;
    public ServerPullEndObserver(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void accept(Object value) {
        // Runs for every delivered event, whatever the value, null included.
        activity.updateAccountState();
    }
}
