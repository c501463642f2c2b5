// Stand-in for the IKEv2 engine's profile types and the features each one needs.
package org.ikev2.android.data;

public enum VpnType {
    IKEV2_CERT(VpnTypeFeature.CERTIFICATE);

    public enum VpnTypeFeature { CERTIFICATE, USER_PASS }

    private final VpnTypeFeature feature;

    VpnType(VpnTypeFeature feature) {
        this.feature = feature;
    }

    public boolean has(VpnTypeFeature f) {
        return feature == f;
    }
}
