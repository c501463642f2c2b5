package app.vpn.launch;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.VpnService;
import android.os.Binder;
import android.os.IBinder;

import com.base.vpn.IVPN;
import com.blinkt.openvpn.core.OpenVPNImpl;

import org.ikev2.android.logic.Ikev2VPNImpl;

import java.util.Locale;

/**
 * The app's VPN service: hosts the two engines and hands them out to the controllers that bind it,
 * the OpenVPN engine in a LocalBinder, the IKEv2 engine (intent type "VPN_TYPE_IKEV2") in its own
 * binder.
 */
public class VpnServiceBridge extends VpnService {
    public IVPN vpnImpl;
    public Ikev2VPNImpl ikev2Impl;

    /**
     * Inner class, so getService hands out this running service itself; that only works for
     * clients in the same process.
     */
    public class LocalBinder extends Binder {
        public VpnServiceBridge getService() {
            return VpnServiceBridge.this;
        }
    }

    public static Intent buildIntent(Context context) {
        return new Intent(context, VpnServiceBridge.class);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Both engines are made on each service creation and live until onDestroy.
        vpnImpl = new OpenVPNImpl();
        ikev2Impl = new Ikev2VPNImpl();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // getType() is the bind intent's MIME type; intents without one, like those from
        // buildIntent, get the LocalBinder.
        if ("VPN_TYPE_IKEV2".equals(intent.getType())) {
            return new Ikev2VPNImpl.Ikev2VPNHandleBinder(ikev2Impl);
        }
        // A new binder on each bind, all of them pointing at this service.
        return new LocalBinder();
    }

    @Override
    public void onDestroy() {
        ((OpenVPNImpl) vpnImpl).destroy();
        ikev2Impl.destroy();
        super.onDestroy();
    }

    /**
     * Bytes as text with a 1024-step unit; as a speed (bits per second, 1000-step) when speed is set.
     */
    public static String formatByteCount(long bytes, boolean speed, Resources res) {
        // Speed counts bits: 1500 bytes gives 12000, shown as "12.0 kbit/s".
        long value = speed ? bytes * 8 : bytes;
        int unit = speed ? 1000 : 1024;
        String[] units = speed ? new String[] {"bit/s", "kbit/s", "Mbit/s", "Gbit/s"} : new String[] {"B", "KB", "MB", "GB"};
        int exp = 0;
        // Negative input is shown as 0.
        double scaled = Math.max(0, value);
        // Stops at the largest unit, so 5 × 1024⁴ bytes shows as "5120.0 GB".
        while (scaled >= unit && exp < units.length - 1) {
            scaled /= unit;
            exp++;
        }
        // Below the first step there are no decimals: 1023 gives "1023 B", 1536 gives "1.5 KB".
        return exp == 0 ? String.format(Locale.US, "%d %s", (long) scaled, units[0])
                : String.format(Locale.US, "%.1f %s", scaled, units[exp]);
    }

}
