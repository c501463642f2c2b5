package app.vpn.manager;

/**
 * Runs stopVpn with true.
 */
public final class VpnEnableRunner implements Runnable {

    public final VpnManager manager;

    public VpnEnableRunner(VpnManager vpnManager) {
        this.manager = vpnManager;
    }

    @Override
    public final void run() {
        VpnManager vpnManager = this.manager;
        vpnManager.stopVpn(true);
    }
}
