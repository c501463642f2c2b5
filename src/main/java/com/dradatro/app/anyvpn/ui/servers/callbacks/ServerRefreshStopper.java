/*
 * Event observer that clears a server list fragment's loading state on every event, whatever its
 * value; ServerRefreshStarter is what sets it.
 */
package com.dradatro.app.anyvpn.ui.servers.callbacks;

import base.common.util.event.EventCenter;

import com.dradatro.app.anyvpn.ui.servers.ServerListFragment;

public final class ServerRefreshStopper implements EventCenter.Observer {
    public final ServerListFragment fragment;

    @Override
    public final void accept(Object value) {
        fragment.setLoadingState(false);
    }

    public ServerRefreshStopper(ServerListFragment fragment) {
        this.fragment = fragment;
    }
}
