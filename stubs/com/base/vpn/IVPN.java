// Stand-in for the VPN engine interface that the app's service hands out (OpenVPN or IKEv2).
// The engine reports its states to the registered callbacks on the main looper.
package com.base.vpn;

import android.os.Bundle;

public interface IVPN {
    /** The app reads these by ordinal: 0 connecting, 1 connected, 2 disconnected, 4 error (DISCONNECTING is not reported). */
    enum VPNState { CONNECTING, CONNECTED, DISCONNECTED, DISCONNECTING, ERROR }

    interface Callback {
        void onStateChanged(VPNState state);

        void onMessage(String message);
    }

    /** Traffic totals and the change since the last report, in bytes. */
    interface ByteCountListener {
        void updateByteCount(long in, long out, long diffIn, long diffOut);
    }

    /** The byte-count listener the controllers register (VpnStatus for OpenVPN). */
    interface Listener extends ByteCountListener {
    }

    void addCallback(Callback callback);

    void removeCallback(Callback callback);

    /** Starts a connection from the data the profile gives (VpnProfile.getConnectData / the IKEv2 bundle). */
    void connect(Bundle data);

    void disconnect();

    boolean canDisconnect();

    /** True once the service that hosts this engine was destroyed (see TcpProbeVPN.destroy). */
    boolean hasDestroy(Class<?> service);
}
