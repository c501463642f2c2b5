package app.ui.home.listeners;

import com.dradatro.app.anyvpn.ui.home.ConnectFragment;
import com.dradatro.app.anyvpn.ui.home.FreeConnectFragmentDelegate;

import app.common.lib.event.EventChannel;
import app.vpn.network.ServerInfo;

/**
 * Forwards a newly selected server to the fragment's delegate; null servers and a missing delegate
 * are ignored.
 */
public final class ServerSelectedListener implements EventChannel.Observer {
    public final ConnectFragment fragment;
    public ServerSelectedListener(ConnectFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void accept(Object value) {
        ServerInfo server = (ServerInfo) value;
        if (server != null) {
            ConnectFragmentDelegate delegate = fragment.delegate;
            if (delegate != null) {
                ((FreeConnectFragmentDelegate) delegate).onServerChanged(server);
            }
        }
    }
}
