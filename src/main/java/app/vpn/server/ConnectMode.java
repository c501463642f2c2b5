package app.vpn.server;

import java.util.List;

/**
 * One group of the auto-connect order: type "openvpn" or "ikev2", with the port rules to try.
 */
public class ConnectMode {
    public String type;
    public List<Rule> configs;

    public static class Rule {
        public String port;
        public boolean udp;
        /**
         * Same fields as AutoConnectConfig; timeout is text in seconds.
         */
        public String timeout;
    }
}
