// Stand-in for OpenVPN's status hub. Keeps the byte-count listeners the app registers and passes them the
// tunnel's byte counts; logs state and error lines.
package com.blinkt.openvpn.core;

import android.util.Log;

import com.base.vpn.IVPN;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class VpnStatus {
    public enum LogLevel { ERROR }

    private static final String TAG = "VpnStatus";
    private static final List<IVPN.ByteCountListener> byteCountListeners = new CopyOnWriteArrayList<>();
    private static long lastIn;
    private static long lastOut;

    /** UUID string of the profile the engine last started. */
    public static String lastConnectedVpnProfile;

    public static void addByteCountListener(IVPN.ByteCountListener listener) {
        byteCountListeners.add(listener);
    }

    public static void removeByteCountListener(IVPN.ByteCountListener listener) {
        byteCountListeners.remove(listener);
    }

    /**
     * Only logs here; OpenVPN's VpnStatus also passes the new state to its state listeners.
     */
    public static void updateStateString(String state, String message, int resId, ConnectionStatus level) {
        Log.i(TAG, state + " " + level + " " + message);
    }

    public static void logError(int resId) {
        Log.e(TAG, "error 0x" + Integer.toHexString(resId));
    }

    public static void logException(LogLevel level, String prefix, Exception e) {
        Log.e(TAG, level + " " + prefix, e);
    }

    /** Totals of the running tunnel; a lower total than last time starts a new tunnel's count. */
    public static synchronized void updateByteCount(long in, long out) {
        long diffIn = in >= lastIn ? in - lastIn : in;
        long diffOut = out >= lastOut ? out - lastOut : out;
        lastIn = in;
        lastOut = out;
        for (IVPN.ByteCountListener listener : byteCountListeners) {
            listener.updateByteCount(in, out, diffIn, diffOut);
        }
    }
}
