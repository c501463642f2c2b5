/*
 * Counts down the stored VIP time, read through ConfigStore.getVipTime, by 60 on each run and
 * saves the new value. It asks the manager to stop the VPN once the time reaches zero or none was
 * stored.
 */
package app.vpn.manager;

import app.util.common.AppUtils;
import app.vpn.network.ConfigStore;

import java.util.Objects;

public final class VipTimeChecker implements Runnable {

    public final VpnManager manager;

    public VipTimeChecker(VpnManager vpnManager) {
        this.manager = vpnManager;
    }

    @Override
    public final void run() {
        VpnManager vpnManager = this.manager;
        // This check sits before the try, so a null manager throws out of run instead of being
        // caught below.
        Objects.requireNonNull(vpnManager);
        try {
            int vipTime = ConfigStore.getVipTime();
            if (vipTime > 0) {
                // one minute has passed since the last check
                int remaining = vipTime - 60;
                // Example: a stored 45 gives -15, which is clamped to 0, so a negative value is
                // never saved and the stop below runs.
                if (remaining < 0) {
                    remaining = 0;
                }
                AppUtils.save(AppUtils.context, "vip.config", "vip_time", remaining);
                if (remaining <= 0) {
                    vpnManager.stopVpn(false);
                }
            } else {
                vpnManager.stopVpn(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
