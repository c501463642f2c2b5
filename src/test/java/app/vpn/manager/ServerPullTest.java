package app.vpn.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.tencent.mmkv.MMKV;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import com.dradatro.app.anyvpn.bean.AppFilter;

import app.backend.BackendStandIn;
import app.util.common.AppUtils;
import app.vpn.lib.core.config.AppFilterParser;
import app.vpn.lib.core.ui.ServerListCallback;
import app.vpn.network.ConfigStore;
import app.vpn.network.ServerInfo;
import app.vpn.server.ConfigResponse;
import base.common.util.event.EventCenter;
import d.l.a.b.storage.MmkvPreferences;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

@RunWith(RobolectricTestRunner.class)
public class ServerPullTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File data;
    private BackendStandIn backend;
    private final List<Object> events = new ArrayList<>();
    private final CompositeDisposable subscriptions = new CompositeDisposable();

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppUtils.init(app);
        MMKV.initialize(app);
        // Clearing the cache makes each test open fresh stores instead of reusing ones bound in an
        // earlier test.
        MmkvPreferences.instances.clear();
        // The trampoline scheduler runs io subscriptions synchronously in the caller, so a pull
        // has finished by the time fetch idles the looper.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        data = folder.newFolder("data");
        // The files are copied so that a test can rewrite servers.json without changing the shared
        // default data.
        for (File f : BackendStandIn.DEFAULT_DATA.listFiles()) {
            Files.copy(f.toPath(), new File(data, f.getName()).toPath());
        }
        backend = new BackendStandIn(data);
        // Port 0 lets start pick a free port, which it returns.
        AppUtils.backendHost = "http://127.0.0.1:" + backend.start(0);
        ServerManager.instance = new ServerManager();
        VpnManager.instance = new VpnManager();
        VpnManager.instance.init(app);
        // Both topics feed one list. Its payloads include booleans and ServerInfo objects, which
        // the first test inspects.
        subscriptions.add(EventCenter.instance.subscribe("download_cert_end", events::add));
        subscriptions.add(EventCenter.instance.subscribe("update_server", events::add));
    }

    @After
    public void tearDown() {
        backend.stop();
        AppUtils.backendHost = "";
        // clear disposes both subscriptions, so events from this test cannot reach a later test's
        // list. reset then restores the default schedulers.
        subscriptions.clear();
        RxJavaPlugins.reset();
    }

    private void fetch(VpnManager.ConnectCallback callback) {
        VpnManager.instance.fetchServers(callback);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ServerInfo server(String ip) {
        // Ids are the hashCode of the ip string, so this finds a server by its address.
        return ServerManager.instance.findServerById(ip.hashCode());
    }

    @Test
    public void pullFillsServersAndStoresConfig() {
        fetch(ServerListCallback.INSTANCE);

        ServerManager servers = ServerManager.instance;
        // The default data gives five servers: three free, the VIP host .4 and the pro host .5. A
        // newly loaded server has pingTime -1.
        assertEquals(5, servers.servers.size());
        assertEquals(3, servers.filterByTier(2).size());
        assertEquals("127.0.0.4", servers.filterByTier(1).get(0).ip);
        assertEquals("127.0.0.5", servers.filterByTier(3).get(0).ip);
        assertEquals(-1L, server("127.0.0.1").pingTime);
        // the start's callback saved the free server of the region "US,CA"
        assertEquals("127.0.0.1".hashCode(), ConfigStore.getMyVpnId());
        assertTrue(events.contains(true));
        assertTrue(events.stream().anyMatch(e -> e instanceof ServerInfo && ((ServerInfo) e).ip.equals("127.0.0.1")));
        assertFalse(VpnManager.instance.serverUpdatePending);
        assertTrue(new File(AppUtils.context.getFilesDir(), "vpn_cfg").exists());

        // the config of the same pull
        assertEquals("US,CA", AppUtils.getPreference("vpn_server_region", ""));
        // The cap is 500 MB in bytes: 500 × 1024 × 1024 = 524,288,000.
        assertEquals(500L * 1024 * 1024, (long) AppUtils.getPreference("app.vpn.limit.cap", 0L));
        assertTrue(AppUtils.get(AppUtils.context, "vip_cfg", "app.vip.cfg", "").contains("true"));
        assertTrue(AppUtils.get(AppUtils.context, "vpn_config", "auto_connect_config", "").contains("ikev2"));
        assertTrue(AppUtils.getPreference("version_description", "").contains("New version"));
        assertEquals(3, ConfigStore.readNativeAdClickLimit().limit);
        assertEquals(3, (int) AppUtils.getPreference("subscribe_daily_number", 0));
        assertTrue(ConfigStore.isVipActive());
    }

    @Test
    public void knownIdsKeepTheirPingAndAnEmptyReplyKeepsTheList() throws Exception {
        fetch(null);
        // A ping is set on .2, then .3 is renamed to .9 in the served file. The second pull should
        // keep the ping for the known id, give the new id -1, and still hold five servers.
        server("127.0.0.2").pingTime = 42L;
        File list = new File(data, "servers.json");
        String json = new String(Files.readAllBytes(list.toPath()));
        Files.write(list.toPath(), json.replace("127.0.0.3", "127.0.0.9").getBytes());

        fetch(null);
        assertEquals(42L, server("127.0.0.2").pingTime);
        assertEquals(-1L, server("127.0.0.9").pingTime);
        assertEquals(5, ServerManager.instance.servers.size());

        // A reply of an empty JSON object leaves the previous five servers and their pings in
        // place.
        Files.write(list.toPath(), "{}".getBytes());
        fetch(null);
        assertEquals(5, ServerManager.instance.servers.size());
        assertEquals(42L, server("127.0.0.2").pingTime);
    }

    @Test
    public void allUrlsFailingEndsThePullWithAnError() {
        backend.stop();
        boolean[] result = {true};
        fetch(success -> result[0] = success);

        assertFalse(result[0]);
        assertEquals(false, events.get(0));
        assertTrue(ServerManager.instance.servers.isEmpty());
        assertEquals(-1L, VpnManager.instance.lastServerUpdateTime);
        assertFalse(VpnManager.instance.serverUpdatePending);
    }

    @Test
    public void configWithAnotherStatusIsIgnored() {
        // A response with status 0 is not applied, so neither the region nor the daily subscribe
        // number is written.
        ConfigResponse response = new ConfigResponse();
        response.status = 0;
        response.region = "JP";
        response.subDailyNum = 9;
        new VpnConfigConsumer(VpnManager.instance).accept(response);

        assertEquals("none", AppUtils.getPreference("vpn_server_region", "none"));
        assertEquals(0, (int) AppUtils.getPreference("subscribe_daily_number", 0));
    }

    @Test
    public void locationAndCountryNamesFromTheIpLookup() {
        NetworkWatcher watcher = new NetworkWatcher();
        watcher.start();

        assertTrue(watcher.locationLoaded);
        assertEquals("de", AppUtils.getPreference("app.local.country", ""));
        assertEquals("DE", ConfigStore.readLocationInfo().getCountryCode());
        assertNotNull(ConfigStore.readLocationInfo().getLocation());
        assertEquals("Germany", ServerManager.instance.countryNames.get("DE"));
    }

    @Test
    public void appFilterListIsKeptForTheNextStart() {
        // The parsed list goes to BlackListConsumer, which fills AppFilter.excludedPackages and
        // stores app_black_list_update_time.
        AppUtils.requestJson("https://vpn.filter.example/pkg/list", new AppFilterParser(), AppFilter.class)
                .subscribe(new BlackListConsumer(VpnManager.instance));
        assertTrue(AppFilter.excludedPackages.contains("com.android.vending"));
        assertTrue(VpnManager.instance.preferences.getLong("app_black_list_update_time", -1L) > 0);

        AppFilter.excludedPackages.clear();
        // After the in-memory set is cleared, a fresh VpnManager.init brings back three packages,
        // which shows that the list was persisted.
        new VpnManager().init(RuntimeEnvironment.getApplication());
        assertEquals(3, AppFilter.excludedPackages.size());
    }
}
