package app.vpn.main.core.server;

import java.util.List;

/**
 * One group of the saved auto-connect order ("auto_connect_config", written from the config's
 * ConnectMode list): a protocol type, "openvpn" or "ikev2", and its port rules.
 */
public class AutoConnectGroup {
    public String type;
    public List<AutoConnectConfig> configs;

    public boolean isIkev2() {
        // Case is ignored, so "IKEv2" matches too; a null type is neither ikev2 nor openvpn.
        return "ikev2".equalsIgnoreCase(type);
    }

    public boolean isOpenVpn() {
        return "openvpn".equalsIgnoreCase(type);
    }
}
