/*
 * Callable that returns ServerManager.instance.filterByTier for the server type captured at
 * construction; the filtering runs only when call is invoked.
 */
package com.dradatro.app.anyvpn.ui.servers.callbacks;

import app.vpn.manager.ServerManager;

import java.util.concurrent.Callable;

public final class ServerTypeFilterCallable implements Callable {
    public final int serverType;

    @Override
    public final Object call() {
        return ServerManager.instance.filterByTier(serverType);
    }

    public ServerTypeFilterCallable(int serverType) {
        this.serverType = serverType;
    }
}
