package app.vpn.manager;

/**
 * Queues a ConnectTask on the main handler only while a connection and a current server both
 * exist.
 */
public final class VpnStartRunner implements Runnable {

    public final VpnManager manager;

    public VpnStartRunner(VpnManager vpnManager) {
        this.manager = vpnManager;
    }

    @Override
    public final void run() {
        VpnManager vpnManager = this.manager;
        // Either being null means there is nothing to connect to, so nothing is posted.
        if (vpnManager.activeConnection == null || ServerManager.instance.getCurrentServer() == null) {
            return;
        }
        vpnManager.mainHandler.post(new ConnectTask(vpnManager));
    }
}
