package com.dradatro.app.anyvpn.ui.servers.callbacks;

import app.vpn.manager.ServerManager;

import java.util.concurrent.Callable;

/**
 * Background task returning the servers that ServerManager filters for the given tier value.
 */
public final class ServerPingCallable implements Callable {
    public final int serverId;

    @Override
    public final Object call() {
        int serverId = this.serverId;
        return ServerManager.instance.filterByTier(serverId);
    }

    public ServerPingCallable(int serverId) {
        this.serverId = serverId;
    }
}
