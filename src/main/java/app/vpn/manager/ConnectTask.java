/*
 * Starts the backend the manager holds when run, not when built.
 */
package app.vpn.manager;

import base.vpn.app.module.backend.VpnBackend;

/**
 * Starts the manager's active backend.
 */
public final class ConnectTask implements Runnable {
    public final VpnManager manager;

    public ConnectTask(VpnManager vpnManager) {
        this.manager = vpnManager;
    }

    @Override
    public final void run() {
        VpnBackend backend = manager.activeConnection;
        // It is null before the first connect, and the run then does nothing.
        if (backend != null) {
            backend.connect();
        }
    }
}
