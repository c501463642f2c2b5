// Stand-in for the IKEv2 engine behind com.base.vpn.IVPN. connect checks the bundle's "_uuid" against
// Ikev2Config's profile and tries its gateway and port over plain TCP (TcpProbeVPN); a failed attempt
// reports ERROR (the app then calls disconnect, which reports DISCONNECTED). The engine lives in the app's
// VpnServiceBridge, which hands it out in an Ikev2VPNHandleBinder.
package org.ikev2.android.logic;

import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.text.TextUtils;

import com.base.vpn.IVPN;
import com.base.vpn.TcpProbeVPN;

import org.ikev2.android.data.VpnProfile;
import org.ikev2.android.security.Ikev2Config;

import java.util.ArrayList;
import java.util.List;

public class Ikev2VPNImpl extends TcpProbeVPN {
    private static final int TIMEOUT_SECONDS = 5;

    public Ikev2VPNImpl() {
        super(VPNState.ERROR);
    }

    /** An intent for the service that hosts the engine (the app's VpnServiceBridge). */
    public static Intent getIntent(Context context) {
        return new Intent().setClassName(context, "app.vpn.launch.VpnServiceBridge");
    }

    @Override
    public void connect(Bundle data) {
        VpnProfile profile = Ikev2Config.getVpnProfile();
        List<Remote> remotes = new ArrayList<>();
        if (profile.getUUID().toString().equals(data.getString("_uuid")) && !TextUtils.isEmpty(profile.getGateway())) {
            // IKEv2 itself runs over UDP, while this stub only opens a TCP connection to the
            // gateway and port.
            remotes.add(new Remote(profile.getGateway(), profile.getPort(), TIMEOUT_SECONDS));
        }
        start(remotes);
    }

    public static class Ikev2VPNHandleBinder extends Binder {
        private final Ikev2VPNImpl service;

        public Ikev2VPNHandleBinder(Ikev2VPNImpl service) {
            this.service = service;
        }

        public IVPN getVPNService() {
            return service;
        }
    }
}
