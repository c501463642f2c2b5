// Stand-in for OpenVPN's connection levels, as passed to VpnStatus.updateStateString.
package com.blinkt.openvpn.core;

/**
 * Only one level here; OpenVPN's enum has more.
 */
public enum ConnectionStatus {
    LEVEL_NOTCONNECTED
}
