// Stand-in for the IKEv2 engine's configuration: the one IKEv2 profile (certificate-authenticated, no user
// name), made on first use; the app sets its gateway, port and name before each connect.
package org.ikev2.android.security;

import org.ikev2.android.data.VpnProfile;
import org.ikev2.android.data.VpnType;

public class Ikev2Config {
    private static VpnProfile profile;

    public static synchronized VpnProfile getVpnProfile() {
        if (profile == null) {
            profile = new VpnProfile(VpnType.IKEV2_CERT);
        }
        return profile;
    }
}
