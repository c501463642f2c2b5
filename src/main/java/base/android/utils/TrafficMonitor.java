/*
 * Polls device-wide traffic totals once a second on the main looper while listeners exist. Each
 * run reports the totals since the start baselines and the change since the previous run, then
 * reposts itself. A run that finds no listeners ends the loop.
 */
package base.android.utils;

import android.net.TrafficStats;
import android.os.Handler;
import android.os.Looper;

import com.base.vpn.IVPN;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Reads the device's traffic totals (TrafficStats) once a second on the main thread while a
 * listener is registered, and gives each listener the bytes since the start baselines and since the
 * last reading.
 */
public class TrafficMonitor {
    public static class Holder {
        public static final TrafficMonitor INSTANCE = new TrafficMonitor();
    }

    public final List<IVPN.ByteCountListener> listeners = new CopyOnWriteArrayList<>();
    public long startRxBytes;
    public long startTxBytes;
    /**
     * -1 marks that there is no reading yet, so the first run reports a zero delta instead of the
     * whole device total.
     */
    public long lastRxBytes = -1;
    public long lastTxBytes = -1;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final Runnable reader = new Runnable() {
        @Override
        public void run() {
            if (listeners.isEmpty()) {
                return;
            }
            // Negative totals, which TrafficStats returns when unsupported, count as 0.
            long rx = Math.max(0, TrafficStats.getTotalRxBytes());
            long tx = Math.max(0, TrafficStats.getTotalTxBytes());
            // Example: last 5000, now 7500 gives 2500; a counter that falls gives 0.
            long diffRx = lastRxBytes < 0 ? 0 : Math.max(0, rx - lastRxBytes);
            long diffTx = lastTxBytes < 0 ? 0 : Math.max(0, tx - lastTxBytes);
            lastRxBytes = rx;
            lastTxBytes = tx;
            for (IVPN.ByteCountListener listener : listeners) {
                listener.updateByteCount(Math.max(0, rx - startRxBytes), Math.max(0, tx - startTxBytes), diffRx, diffTx);
            }
            handler.postDelayed(this, 1000);
        }
    };

    public void addListener(IVPN.ByteCountListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
        // Removing first leaves one pending reader, so repeated adds never run parallel loops.
        handler.removeCallbacks(reader);
        handler.postDelayed(reader, 1000);
    }

    public void stop(IVPN.ByteCountListener listener) {
        listeners.remove(listener);
    }
}
