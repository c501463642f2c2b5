package app.vpn.manager;

/**
 * Runs stopVpn with true.
 */
public final class VpnStopRunner implements Runnable {

    public final VpnManager manager;

    public VpnStopRunner(VpnManager vpnManager) {
        this.manager = vpnManager;
    }

    @Override
    public final void run() {
        // Lets the stop be handed on as a Runnable.
        manager.stopVpn(true);
    }
}
