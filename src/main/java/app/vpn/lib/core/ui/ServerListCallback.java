package app.vpn.lib.core.ui;

import app.vpn.manager.ServerManager;
import app.vpn.manager.VpnManager;

/**
 * After the start's server pull: picks a first server when none is saved yet.
 */
public final class ServerListCallback implements VpnManager.ConnectCallback {
    public static final ServerListCallback INSTANCE = new ServerListCallback();

    @Override
    public void onResult(boolean success) {
        // A failed pull leaves the selection as it is.
        if (success) {
            ServerManager.selectInitial(ServerManager.instance);
        }
    }
}
