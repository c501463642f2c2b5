package com.dradatro.app.anyvpn.ui.home;

import java.util.ArrayList;
import java.util.List;

/**
 * One step of an automatic connect: a protocol and the ports (rules) to try with it.
 */
public class AutoConnectTask {
    public enum Mode { UNKNOWN, OPEN_VPN, IKEV2 }

    /** A port to try (empty: any port of the server), over TCP or UDP, with a timeout in seconds. */
    public static class ConnectionRule {
        public String port;
        public boolean tcp;
        /**
         * The time to wait for this port, in seconds.
         */
        public int timeout;
    }

    /**
     * UNKNOWN until a protocol is set; rules starts empty and is never null.
     */
    public Mode mode = Mode.UNKNOWN;
    public List<ConnectionRule> rules = new ArrayList<>();
}
