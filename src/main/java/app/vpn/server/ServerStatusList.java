/*
 * Holds the list of per-server status records taken from a parsed server list. Each ServerStatus
 * carries an IP, a ping time and a usage figure. A ServerStatus can be built from a ServerInfo,
 * which supplies its load as the usage.
 */
package app.vpn.server;

import app.vpn.network.ServerInfo;

import com.common.utils.proguard.IMembers;

import java.util.List;

public class ServerStatusList extends ServerBase implements IMembers {

    /**
     * Parsed container; the outer class adopts its servers list directly.
     */
    public static class ServerListData {
        public List<ServerStatus> servers;
    }

    public static class ServerStatus implements IMembers {
        public String serverIp;
        public float pingTime;
        public int usage;

        public ServerStatus() {

        }

        public ServerStatus(String serverIp, float pingTime, int usage) {
            this.serverIp = serverIp;
            this.pingTime = pingTime;
            this.usage = usage;
        }

        /**
         * Copies ip, pingTime and load from the server info into a new record; returns null for a
         * null source.
         */
        public static ServerStatus parse(ServerInfo source) {
            if (source != null) {
                return new ServerStatus(source.ip, source.pingTime, source.load);
            }

            return null;
        }

        public float getPingTime() {
            return pingTime;
        }

        public String getServerIp() {
            return serverIp;
        }

        public int getUsage() {
            return usage;
        }

        public void setPingTime(float pingTime) {
            this.pingTime = pingTime;
        }

        public void setServerIp(String serverIp) {
            this.serverIp = serverIp;
        }

        public void setUsage(int usage) {
            this.usage = usage;
        }
    }

    public List<ServerStatus> serversStatus;

    /**
     * data must be non-null. Its list is kept as the same reference rather than copied, so later
     * changes to it show up here.
     */
    public ServerStatusList(ServerListData data) {
        this.serversStatus = data.servers;
    }

}
