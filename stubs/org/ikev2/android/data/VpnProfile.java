// Stand-in for the IKEv2 engine's profile: id, type, name, server (gateway, port) and, for types with
// USER_PASS, the user's credentials. The app sets name, gateway and port before connecting.
package org.ikev2.android.data;

import java.util.UUID;

public class VpnProfile {
    private final UUID uuid = UUID.randomUUID();
    private final VpnType vpnType;
    private String username;
    private String password;
    private String name;
    private String gateway;
    private int port = 500;

    public VpnProfile(VpnType vpnType) {
        this.vpnType = vpnType;
    }

    public UUID getUUID() {
        return uuid;
    }

    public VpnType getVpnType() {
        return vpnType;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGateway() {
        return gateway;
    }

    public void setGateway(String gateway) {
        this.gateway = gateway;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    /** The identity the server is checked against: its gateway address. */
    public String getRemoteId() {
        return gateway;
    }
}
