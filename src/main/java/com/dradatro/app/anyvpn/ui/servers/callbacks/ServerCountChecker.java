package com.dradatro.app.anyvpn.ui.servers.callbacks;

import base.common.util.event.EventCenter;

import com.dradatro.app.anyvpn.ui.servers.ServerListFragment;

import java.util.Objects;

/**
 * Expects an Integer event; equal to the fragment's filter mode shows the loading state, otherwise
 * starts the swipe-refresh spinner.
 */
public final class ServerCountChecker implements EventCenter.Observer {
    public final ServerListFragment fragment;

    @Override
    public final void accept(Object value) {
        ServerListFragment fragment = this.fragment;
        Object event = value;
        Objects.requireNonNull(fragment);
        Integer it = (Integer) event;
        // Integer compared with an int unboxes, so a null event throws here.
        if (it == fragment.getFilterMode())
            fragment.setLoadingState(true);
        else fragment.swipeRefreshLayout.setRefreshing(true);
    }

    public ServerCountChecker(ServerListFragment fragment) {
        this.fragment = fragment;
    }
}
