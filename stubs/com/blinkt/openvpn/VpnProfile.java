// Stand-in for OpenVPN's profile: the servers to try (mConnections), an id, and the data the engine
// (OpenVPNImpl) connects from.
package com.blinkt.openvpn;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.app.any.vpn.R;
import com.blinkt.openvpn.core.Connection;

import java.io.Serializable;
import java.util.UUID;

public class VpnProfile implements Serializable {
    public static final String EXTRA_UUID = "_uuid";
    public static final String EXTRA_CONNECTIONS = "connections";

    public Connection[] mConnections = new Connection[0];
    public long mLastUsed;
    private final String uuid = UUID.randomUUID().toString();

    public String getUUIDString() {
        return uuid;
    }

    /** R.string.io when the profile has a server to connect to, else the resource id of the problem. */
    public int checkProfile(Context context) {
        for (Connection connection : mConnections) {
            if (!TextUtils.isEmpty(connection.mServerName) && !TextUtils.isEmpty(connection.mServerPort)) {
                return R.string.io;
            }
        }
        return R.string.openvpn_no_remote;
    }

    public Bundle getConnectData(Context context) {
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_UUID, uuid);
        bundle.putSerializable(EXTRA_CONNECTIONS, mConnections);
        return bundle;
    }
}
