/*
 * Holds one VPN server entry. The static parse copies a CertInfo.ServerEntry into a new instance,
 * turning its port lists into arrays and setting the id from the host string's hash; the other
 * methods read and write public mutable fields. Equality depends on ip alone, so two entries for
 * the same host are equal in sets and maps whatever their other fields hold. pingTime stays -1
 * until set, and flag paths are asset URLs built from the country code.
 */
package app.vpn.network;

import com.common.utils.proguard.IMembers;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Objects;

public class ServerInfo implements IMembers {

    public int id;
    public long pingTime = -1L;

    public String name;
    public String ip;
    /**
     * Each port array stays null when its source list is null or empty, so callers must check for
     * null rather than for length 0.
     */
    public String[] tcpPorts;
    public String[] udpPorts;

    public String group_name;
    public String alisa_name;

    public String countryName;
    public String country;
    public String city;
    public String icon;
    public int load;
    public int osType;
    public String node;
    public String port;

    public boolean bVip;
    public boolean bUdp;
    public boolean isPro;
    public boolean isUserSelect;
    public String[] ikevPorts;

    /**
     * getHost() must not be null, since the id is taken from its hash. The name joins country name
     * and alias with a space, e.g. "Japan" and "Tokyo 2" give "Japan Tokyo 2". port, bUdp,
     * pingTime and isUserSelect keep their defaults.
     */
    public static ServerInfo parse(CertInfo.ServerEntry server)    {
        ServerInfo info = new ServerInfo();
        info.country = server.getCountry();
        info.node = server.getAlisa_name();
        info.name = server.getCountry_name()+" "+info.node;
        info.ip = server.getHost();

        ArrayList<String> tcpPorts = server.getTcpPorts();
        if (tcpPorts!=null&&tcpPorts.size()>0) {
            info.tcpPorts = tcpPorts.toArray(new String[tcpPorts.size()]);
        }

        ArrayList<String> udpPorts = server.getUdpPorts();
        if (udpPorts!=null && udpPorts.size()>0){
            info.udpPorts = udpPorts.toArray(new String[udpPorts.size()]);
        }

        ArrayList<String> ikevPorts = server.getIkevPorts();
        if (ikevPorts !=null && ikevPorts.size()>0){
            info.ikevPorts = ikevPorts.toArray(new String[ikevPorts.size()]);
        }

        // The same host always gives the same id, but different hosts can share one; equals uses
        // ip, not id.
        info.id = info.ip.hashCode();
        info.icon = server.getIcon();
        info.load = server.getLoad();
        info.city = server.getCity();
        info.countryName = server.getCountry_name();
        info.bVip = server.isVip();
        info.isPro = server.isPro();
        info.osType= server.getOsType();
        info.alisa_name = server.getAlisa_name();
        info.group_name = server.getGroup_name();

        return info;

    }

    public  boolean isUserSelect() {
        return isUserSelect;
    }

    public void setUserSelect(boolean userSelect) {
        isUserSelect = userSelect;
    }


    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getNode() {
        return node;
    }

    public void setNode(String node) {
        this.node = node;
    }

    public int getOsType() {
        return osType;
    }

    public void setOsType(int osType) {
        this.osType = osType;
    }

    public boolean isbVip() {
        return bVip;
    }

    public void setbVip(boolean bVip) {
        this.bVip = bVip;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getGroup_name() {
        return group_name;
    }

    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }

    public String getAlisa_name() {
        return alisa_name;
    }

    public void setAlisa_name(String alisa_name) {
        this.alisa_name = alisa_name;
    }


    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        // The exact-class check means an instance of a subclass is never equal to a ServerInfo.
        if (other == null || ServerInfo.class != other.getClass()) return false;

        ServerInfo that = (ServerInfo) other;

        return Objects.equals(ip, that.ip);
    }

    @Override
    public int hashCode() {
        // Objects.hash(ip) is 31 + ip.hashCode() for a non-null ip, so it differs from id, which
        // is plain ip.hashCode().
        return Objects.hash(ip);
    }


    public long getPingTime() {
        return pingTime;
    }

    public void setPingTime(long pingTime) {
        this.pingTime = pingTime;
    }





    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    @Deprecated
    public String getIconUrl() {
        // Puts icon into a fixed URL template; a null icon produces the text "null" in the URL.
        return String.format("https://assets.example/icons/icon-%s.png", icon);
    }

    public int getLoad() {
        return load;
    }

    public void setLoad(int load) {
        this.load = load;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }


    public String[] getTcpPorts() {
        return tcpPorts;
    }

    public void setTcpPorts(String[] tcpPorts) {
        this.tcpPorts = tcpPorts;
    }

    public String[] getUdpPorts() {
        return udpPorts;
    }

    public void setUdpPorts(String[] udpPorts) {
        this.udpPorts = udpPorts;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public boolean isPro() {
        return isPro;
    }

    public void setPro(boolean pro) {
        isPro = pro;
    }
    public boolean isbUdp() {
        return bUdp;
    }

    public void setbUdp(boolean bUdp) {
        this.bUdp = bUdp;
    }


     public String getCountryFlagAssetsPath() {
         // Uses this entry's country field, so that field is under the same non-null rule.
         return getCountryFlagAssetsPath(country);
     }
     public static String getCountryFlagAssetsPath(String countryCode) {
         // countryCode must not be null. The code is uppercased, so "us" maps to flags/US.webp.
         return String.format(Locale.ENGLISH, "file:///android_asset/flags/%s.webp", countryCode.toUpperCase());
     }


}
