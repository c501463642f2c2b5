/*
 * Updates the connect fragment's country display when a server-selected event carries a server.
 */
package app.ui.home.listeners;

import com.dradatro.app.anyvpn.ui.home.ConnectFragment;
import com.dradatro.app.anyvpn.ui.home.FreeConnectFragmentDelegate;

import base.common.util.event.EventCenter;
import app.vpn.network.ServerInfo;
import app.vpn.lib.core.ui.home.BaseConnectFragmentDelegate;

public final class ServerSelectedListener implements EventCenter.Observer {
    public final ConnectFragment fragment;
    public ServerSelectedListener(ConnectFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void accept(Object value) {
        ServerInfo server = (ServerInfo) value;
        // A null server, or a fragment without a delegate, leaves the display unchanged.
        if (server != null) {
            BaseConnectFragmentDelegate delegate = fragment.delegate;
            // The delegate is cast to the free variant, so another delegate type would throw
            // ClassCastException.
            if (delegate != null) {
                ((FreeConnectFragmentDelegate) delegate).updateCountry(server);
            }
        }
    }
}
