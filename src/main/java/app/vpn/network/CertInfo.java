/*
 * Holds the backend's server list in three groups (plain, VIP and pro), each a list of
 * ServerEntry. It is written to and read from vpn_cfg with Java serialization. Neither class
 * declares a serialVersionUID, so Java derives one from the class shape. Adding, removing or
 * retyping a field therefore makes an already saved vpn_cfg unreadable, and VpnManager.init then
 * skips it.
 */
package app.vpn.network;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The server list as the backend sends it (JSON keys are the field names); saved to the vpn_cfg file.
 */
public class CertInfo implements Serializable {
    /**
     * No list is initialized here, so each stays null unless set, and the getters hand them back
     * as they are.
     */
    public List<ServerEntry> servers;
    public List<ServerEntry> vip_servers;
    public List<ServerEntry> pro_servers;

    public List<ServerEntry> getServers() {
        return servers;
    }

    public List<ServerEntry> getVip_servers() {
        return vip_servers;
    }

    public List<ServerEntry> getPro_servers() {
        return pro_servers;
    }

    /**
     * One server of the list.
     */
    public static class ServerEntry implements Serializable {
        public String host;
        public String country;
        public String country_name;
        public String city;
        public String alisa_name;
        public String group_name;
        public String icon;
        public int load;
        public int osType;
        public boolean vip;
        public boolean pro;
        /**
         * Ports are kept as strings, as sent. Declaring ArrayList rather than List keeps the field
         * type Serializable.
         */
        public ArrayList<String> tcpPorts;
        public ArrayList<String> udpPorts;
        public ArrayList<String> ikevPorts;

        public String getHost() {
            return host;
        }

        public String getCountry() {
            return country;
        }

        public String getCountry_name() {
            return country_name;
        }

        public String getCity() {
            return city;
        }

        public String getAlisa_name() {
            return alisa_name;
        }

        public String getGroup_name() {
            return group_name;
        }

        public String getIcon() {
            return icon;
        }

        public int getLoad() {
            return load;
        }

        public int getOsType() {
            return osType;
        }

        public boolean isVip() {
            return vip;
        }

        public boolean isPro() {
            return pro;
        }

        public ArrayList<String> getTcpPorts() {
            return tcpPorts;
        }

        public ArrayList<String> getUdpPorts() {
            return udpPorts;
        }

        public ArrayList<String> getIkevPorts() {
            return ikevPorts;
        }
    }
}
