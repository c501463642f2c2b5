/*
 * Builds a ServerManager from a JSON server list that holds two free entries, one VIP entry and
 * one pro entry. It then checks tier filtering, server selection by the stored region preference,
 * and lookup by id. setUp rebuilds the manager before each test, so every test starts from the
 * same four hosts.
 */
package app.vpn.manager;

import static org.junit.Assert.assertEquals;

import app.json.JsonUtils;
import app.util.common.AppUtils;
import app.vpn.network.CertInfo;
import app.vpn.network.ConfigStore;
import app.vpn.network.ServerInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServerManagerTest {
    private ServerManager manager;

    /**
     * Returns one server object as JSON text. The country code also fills the country name, the
     * host also fills alisa_name, and every entry gets the single TCP port 443.
     */
    private static String entry(String host, String country, boolean vip, boolean pro) {
        return "{\"host\":\"" + host + "\",\"country\":\"" + country + "\",\"country_name\":\"" + country
                + "\",\"alisa_name\":\"" + host + "\",\"vip\":" + vip + ",\"pro\":" + pro + ",\"tcpPorts\":[\"443\"]}";
    }

    @Before
    public void setUp() {
        manager = new ServerManager();
        // The entries go into the servers, vip_servers and pro_servers arrays. The whole text is
        // parsed as a CertInfo before it reaches updateServers.
        manager.updateServers(JsonUtils.fromJson("{\"servers\":[" + entry("127.0.0.1", "US", false, false) + ","
                + entry("127.0.0.2", "JP", false, false) + "],\"vip_servers\":[" + entry("127.0.0.3", "US", true, false)
                + "],\"pro_servers\":[" + entry("127.0.0.4", "JP", false, true) + "]}", CertInfo.class));
    }

    private static List<String> hosts(List<ServerInfo> servers) {
        List<String> hosts = new ArrayList<>();
        for (ServerInfo server : servers) hosts.add(server.ip);
        return hosts;
    }

    @Test
    public void tiersFilterVipFreeProAndAll() {
        // The test expects tier 1 to give only the VIP host, tier 2 the two free hosts in input
        // order, tier 3 only the pro host, tier 4 all four hosts, and any other value, such as 5,
        // an empty list.
        assertEquals(List.of("127.0.0.3"), hosts(manager.filterByTier(1)));
        assertEquals(List.of("127.0.0.1", "127.0.0.2"), hosts(manager.filterByTier(2)));
        assertEquals(List.of("127.0.0.4"), hosts(manager.filterByTier(3)));
        assertEquals(4, manager.filterByTier(4).size());
        assertEquals(0, manager.filterByTier(5).size());
    }

    @Test
    public void selectionPrefersTheUsersRegionAndProOnlyForProUsers() {
        // With no region stored, the first free host, .1, is picked. After JP is stored, picking
        // from all four hosts gives the free JP host, .2, when the flag is false and the pro JP
        // host, .4, when it is true.
        assertEquals("127.0.0.1", manager.selectServer(manager.filterByTier(2), false).ip);
        AppUtils.putPreference("vpn_server_region", "JP");
        assertEquals("127.0.0.2", manager.selectServer(manager.filterByTier(4), false).ip);
        assertEquals("127.0.0.4", manager.selectServer(manager.filterByTier(4), true).ip);
    }

    @Test
    public void unknownIdFallsBackToAFreeServerOrAProOneForProUsers() {
        AppUtils.putPreference("vpn_server_region", "JP");
        // Id 42 matches no server, so the lookup falls back to the region's free host. Once
        // setInappPro(true) is called, the same id gives the pro host instead. Server ids are the
        // hashCode of the ip string, which is how the last lookup finds .1.
        assertEquals("127.0.0.2", manager.findServerById(42).ip);
        ConfigStore.setInappPro(true);
        assertEquals("127.0.0.4", manager.findServerById(42).ip);
        manager.saveSelectedServer(manager.findServerById("127.0.0.1".hashCode()));
        assertEquals("127.0.0.1", manager.getCurrentServer().ip);
    }
}
