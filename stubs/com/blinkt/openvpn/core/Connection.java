// Stand-in for one OpenVPN server entry of a profile (host, port, protocol, connect timeout in seconds).
package com.blinkt.openvpn.core;

import java.io.Serializable;

public class Connection implements Serializable {
    public String mServerName;
    public String mServerPort;
    public boolean mUseUdp;
    public int mConnectTimeout;
    public String mCustomConfiguration;
    public boolean mUseCustomConfig;
}
