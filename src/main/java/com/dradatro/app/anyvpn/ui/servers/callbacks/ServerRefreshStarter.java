/*
 * Event observer that starts a refresh indicator on a server list fragment, with the event value
 * being a tab index.
 */
package com.dradatro.app.anyvpn.ui.servers.callbacks;

import base.common.util.event.EventCenter;

import com.dradatro.app.anyvpn.ui.servers.ServerListFragment;

public final class ServerRefreshStarter implements EventCenter.Observer {
    public final ServerListFragment fragment;

    @Override
    public final void accept(Object value) {
        Integer tabIndex = (Integer) value;
        // The value is unboxed here, so it must be a non-null Integer. A matching filter mode sets
        // the fragment's loading state; any other tab only shows the swipe spinner.
        if (tabIndex == fragment.getFilterMode())
            fragment.setLoadingState(true);
        else fragment.swipeRefreshLayout.setRefreshing(true);
    }

    public ServerRefreshStarter(ServerListFragment fragment) {
        this.fragment = fragment;
    }
}
