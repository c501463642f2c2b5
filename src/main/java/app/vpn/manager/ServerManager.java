/*
 * Keeps the app's server list and chooses which server to use. updateServers rebuilds the shared
 * servers set from a CertInfo response and carries over known ping times. filterByTier copies one
 * tier out of that set under its lock, and selectServer splits the copy by region and pro status.
 * Each group goes in turn to pickBestServer, which favors low ping and low osType and breaks ties
 * at random. The chosen id is persisted by saveSelectedServer, and getCurrentServer resolves the
 * id ConfigStore reports.
 */
package app.vpn.manager;

import android.text.TextUtils;

import app.vpn.network.CertInfo;
import app.vpn.network.ConfigStore;
import app.vpn.network.ServerInfo;

import app.util.common.AppUtils;
import base.common.util.event.EventCenter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

public final class ServerManager {
    public static ServerManager instance = new ServerManager();
    public CertInfo currentServerList;
    public Map<String, String> countryNames;
    public boolean ready = false;
    /**
     * The set keeps insertion order, and filterByTier reads it and updateServers replaces its
     * contents under this set's lock.
     */
    public final LinkedHashSet<ServerInfo> servers = new LinkedHashSet<>();

    public interface ServerCallback {
    }

    /**
     * Picks and saves a server only when ConfigStore reports id 0. In-app pro users draw from all
     * servers (type 4), and everyone else from servers that are neither VIP nor pro (type 2).
     */
    public static void selectInitial(ServerManager serverManager) {
        int myVpnId = ConfigStore.getMyVpnId();
        if (myVpnId == 0) {
            int serverType = ConfigStore.isInappPro() ? 4 : 2;
            serverManager.saveSelectedServer(serverManager.pickServer(serverType));
        }
    }

    /**
     * Sorts the caller's list in place by ping; an empty list never reaches get(0) and returns
     * null.
     */
    public final ServerInfo pickBestServer(List<ServerInfo> items) {
        Comparator comparator;
        try {
            comparator = new PingTimeComparator();
            Collections.sort(items, comparator);
        } catch (Throwable th) {
        }
        // keep the servers whose ping is within 20% of the lowest one
        ArrayList<ServerInfo> nearBest = new ArrayList<>();
        for (ServerInfo server : items) {
            double pingTime = server.pingTime;
            double bestPingTime = items.get(0).pingTime;
            // Keeps servers within 20% of the lowest ping, so with a best of 100, pings up to 120
            // stay. Unmeasured servers hold -1 and sort first, which makes the limit -1.2, so only
            // the -1 entries pass, through the equality test.
            if (pingTime <= bestPingTime * 1.2d || pingTime == bestPingTime) {
                nearBest.add(server);
            }
        }
        if (nearBest.size() > 0) {
            // Orders the survivors by osType and then ping, and keeps only those that share the
            // lowest osType.
            comparator = new OsPingComparator();
            Collections.sort(nearBest, comparator);
            ArrayList<ServerInfo> sameOs = new ArrayList<>();
            for (ServerInfo candidate : nearBest) {
                if (candidate.osType == nearBest.get(0).osType) {
                    sameOs.add(candidate);
                }
            }
            // The shuffle makes the choice among equals random, so repeated calls can return
            // different servers; the pick is flagged as not chosen by the user.
            Collections.shuffle(sameOs);
            ServerInfo serverInfo = sameOs.get(0);
            serverInfo.isUserSelect = false;
            return serverInfo;
        }
        return null;
    }

    public final ServerInfo pickServer(int serverType) {
        return selectServer(filterByTier(serverType), false);
    }

    /**
     * Null or empty input returns null. Servers fall into four groups, pro or free and inside or
     * outside the region list, and each group is tried only when the earlier ones gave nothing.
     */
    public ServerInfo selectServer(List<ServerInfo> serverInfos, boolean flg) {
        if (serverInfos != null) {
            if (!serverInfos.isEmpty()) {
                ArrayList<ServerInfo> answers_in_region = new ArrayList<>();
                ArrayList<ServerInfo> free_in_region = new ArrayList<>();
                ArrayList<ServerInfo> answers_others = new ArrayList<>();
                ArrayList<ServerInfo> free_others = new ArrayList<>();
                // Region matching is a case-insensitive substring test of the server's country
                // against this list, so with the default US,CA a country of us or ca matches.
                String USER_COUNTRY_PATTERN = AppUtils.getPreference("vpn_server_region", "US,CA");

                if (TextUtils.isEmpty(USER_COUNTRY_PATTERN)) {
                    USER_COUNTRY_PATTERN = "";
                }
                if (TextUtils.isEmpty(USER_COUNTRY_PATTERN)) {
                    USER_COUNTRY_PATTERN = "";
                }
                // Pro groups count only for in-app pro users or when flg is true. Through
                // pickServer(2) they are always empty, since that tier excludes pro servers.
                boolean isVipInPro = true;
                if (!ConfigStore.isInappPro() && !flg) {
                    isVipInPro = false;
                }
                for (ServerInfo value : serverInfos) {

                    if (USER_COUNTRY_PATTERN.toLowerCase()
                            .contains(value.country.toLowerCase())) {
                        if (value.isPro()) {
                            answers_in_region.add(value);
                        } else {
                            free_in_region.add(value);
                        }
                    } else if (value.isPro()) {
                        answers_others.add(value);
                    } else {
                        free_others.add(value);
                    }
                }
                ServerInfo selected = null;
                if (isVipInPro && !answers_in_region.isEmpty()) {
                    selected = pickBestServer(answers_in_region);
                }
                if (selected == null && !free_in_region.isEmpty()) {
                    selected = pickBestServer(free_in_region);
                }

                if (selected == null && isVipInPro && !answers_others.isEmpty()) {
                    selected = pickBestServer(answers_others);
                }

                if (selected == null && !free_others.isEmpty()) {
                    selected = pickBestServer(free_others);
                }
                return selected;
            }
        }
        return null;
    }

    /**
     * Tier codes are 1 for VIP only, 2 for neither VIP nor pro, 3 for pro but not VIP, and 4 for
     * every server; any other value yields an empty list. The result is a fresh copy that callers
     * may sort.
     */
    public ArrayList<ServerInfo> filterByTier(int serverType) {

        ArrayList<ServerInfo> filteredServers;
        synchronized (servers) {
            filteredServers = new ArrayList<>();
            switch (serverType) {
                case 1:
                    for (ServerInfo server : servers) {
                        if (server.bVip) {
                            filteredServers.add(server);
                        }
                    }
                     break;

                case 2:
                    for (ServerInfo server : servers) {
                        if (server.bVip || server.isPro()) {

                        } else {
                            filteredServers.add(server);
                        }
                    }
                     break;
                 case 3:
                    for (ServerInfo server : servers) {
                        if (server.isPro && !server.bVip) {
                            filteredServers.add(server);
                        }
                    }
                    break;
                case 4:
                    filteredServers.addAll(servers);
                    break;
            }

        }
        return filteredServers;
    }



    /**
     * Scans by id. With no match it falls back to an automatic pick, the pro tier first for in-app
     * pro users and then the free tier, so the result may have another id or be null.
     */
    public ServerInfo findServerById(int id) {
        for (ServerInfo server : servers) {
            if (server.id == id) {
                return server;
            }
        }
        ServerInfo selected = null;
        if (ConfigStore.isInappPro()) {
            selected = this.pickServer(3);
        }
        if (selected == null) {
            selected = this.pickServer(2);
        }
        return selected;
    }

    /**
     * Replaces a pro server for non-pro users, or a VIP server when VIP is inactive, with a
     * free-tier pick, which may be null.
     */
    public ServerInfo getCurrentServer() {
        int vpnId = ConfigStore.getMyVpnId();
        ServerInfo serverInfo = findServerById(vpnId);
        if (serverInfo != null) {
            if (serverInfo.isPro && !ConfigStore.isInappPro()) {
                serverInfo = this.pickServer(2);
            }
            if (serverInfo != null && serverInfo.bVip && !ConfigStore.isVipActive()) {
                serverInfo = this.pickServer(2);
            }
        }
        return (serverInfo);
    }

    /**
     * A null response changes nothing. Entries are merged as regular, then VIP, then pro, and an
     * entry that fails to parse is skipped.
     */
    public void updateServers(CertInfo loaded) {
        /*
         * check for null response
         *
         */
        if (loaded == null) {
            return;
        }
        currentServerList = loaded;


        LinkedHashSet<ServerInfo> newServers = new LinkedHashSet<>();
        ArrayList<CertInfo.ServerEntry> entries = new ArrayList<>();
        List<CertInfo.ServerEntry> regularServers = loaded.getServers();
        List<CertInfo.ServerEntry> vipServers = loaded.getVip_servers();
        List<CertInfo.ServerEntry> proServers = loaded.getPro_servers();
        if (regularServers != null && regularServers.size() > 0) {
            entries.addAll(regularServers);
        }
        if (vipServers != null && vipServers.size() > 0) {
            entries.addAll(vipServers);
        }
        if (proServers != null && proServers.size() > 0) {
            entries.addAll(proServers);
        }


        for (CertInfo.ServerEntry entry : entries) {
            try {
                ServerInfo serverInfo = ServerInfo.parse(entry);
                // findServerById may return a fallback server, so the id check lets only a true
                // match pass on its ping; a new server gets -1, meaning not measured.
                ServerInfo preServer = findServerById(serverInfo.id);
                if (preServer != null && preServer.id == serverInfo.id) {
                    serverInfo.pingTime = preServer.pingTime;
                } else {
                    serverInfo.pingTime = -1;
                }

                newServers.add(serverInfo);
            } catch (Throwable th) {
            }
        }
        synchronized (servers) {
            // An empty result, for example when every entry fails to parse, keeps the old list,
            // though currentServerList already holds the new response.
            if (!newServers.isEmpty()) {
                servers.clear();
                servers.addAll(newServers);
            }
        }
    }

    /**
     * A null server is ignored; otherwise the id is saved with the keys myvp and my_vpn before the
     * update_server event is posted.
     */
    public void saveSelectedServer(ServerInfo serverInfo) {
        if (serverInfo == null) {
            return;
        }


        int id = serverInfo.getId();
        AppUtils.save(AppUtils.context, "myvp", "my_vpn", id);
        // the home row shows the server in use
        EventCenter.instance.post("update_server", serverInfo);
    }

    /**
     * Sorts by ping in ascending order, so -1 entries come first and equal pings compare as 0.
     */
    public class PingTimeComparator implements Comparator {
        @Override
        public int compare(Object obj, Object obj2) {
            ServerInfo first = (ServerInfo) obj;
            ServerInfo second = (ServerInfo) obj2;
            if (first.pingTime > second.pingTime) {
                return 1;
            }
            return first.pingTime == second.pingTime ? 0 : -1;
        }
    }

    public class OsPingComparator implements Comparator {
        @Override
        public int compare(Object obj, Object obj2) {
            ServerInfo first = (ServerInfo) obj;
            ServerInfo second = (ServerInfo) obj2;

            // A lower osType sorts first. For an equal osType the lower ping wins, so ping 50
            // against 80 returns -1.
            if (first.osType <= second.osType) {
                if (first.osType == second.osType) {
                    if (first.pingTime > second.pingTime) {
                        return 1;
                    }
                    if (first.pingTime == second.pingTime) {
                        return 0;
                    }
                }
                return -1;
            }
            return 1;

        }
    }
}
