// Stand-in for the OpenVPN engine behind com.base.vpn.IVPN. connect takes VpnProfile.getConnectData and
// tries each of its servers over plain TCP (TcpProbeVPN); a failed attempt ends in DISCONNECTED. Byte
// counts go to VpnStatus's listeners.
package com.blinkt.openvpn.core;

import android.os.Bundle;

import com.base.vpn.TcpProbeVPN;
import com.blinkt.openvpn.VpnProfile;

import java.util.ArrayList;
import java.util.List;

public class OpenVPNImpl extends TcpProbeVPN {
    private static final int DEFAULT_TIMEOUT_SECONDS = 5;

    public OpenVPNImpl() {
        super(VPNState.DISCONNECTED);
    }

    @Override
    public void connect(Bundle data) {
        VpnStatus.lastConnectedVpnProfile = data.getString(VpnProfile.EXTRA_UUID);
        Connection[] connections = (Connection[]) data.getSerializable(VpnProfile.EXTRA_CONNECTIONS);
        List<Remote> remotes = new ArrayList<>();
        if (connections != null) {
            for (Connection c : connections) {
                try {
                    int timeout = c.mConnectTimeout > 0 ? c.mConnectTimeout : DEFAULT_TIMEOUT_SECONDS;
                    remotes.add(new Remote(c.mServerName, Integer.parseInt(c.mServerPort), timeout));
                } catch (NumberFormatException e) {
                    // a server without a usable port is skipped
                }
            }
        }
        start(remotes);
    }

    @Override
    protected void onByteCount(long in, long out) {
        VpnStatus.updateByteCount(in, out);
    }
}
