/*
 * Drives the free connect screen: it turns VPN state callbacks into view states, gates and starts
 * connections, and builds the ordered list of auto-connect tasks the VPN manager walks through. A
 * connect request goes from connect, reconnect or connectServer into startConnect, which checks
 * preconditions, clears the connection history and calls the manager. The manager reports back
 * through onStateChanged, which on connecting or disconnecting may show the connect ad before the
 * report screen and post server use. The fields connectState, connected and pendingReconnect are
 * shared between these paths, so they must be updated in the order the methods use.
 */
package app.ui.home.listeners;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.app.any.vpn.R;
import com.dradatro.app.anyvpn.VPNApplication;
import com.dradatro.app.anyvpn.ui.ConnectReportActivity;
import com.dradatro.app.anyvpn.ui.home.AutoConnectTask;
import com.dradatro.app.anyvpn.ui.sub.SubActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;

import app.util.common.AppUtils;
import app.base.util.ConnectionHistory;
import app.common.util.model.ConnectionRecord;
import app.json.JsonUtils;
import app.ads.loader.BaseAd;
import base.vpn.app.module.ads.manager.AdManager;
import base.vpn.app.module.backend.VpnBackend;
import app.vpn.manager.ServerManager;
import app.vpn.manager.VpnManager;
import app.vpn.network.ConfigStore;
import app.vpn.network.ServerInfo;
import app.vpn.main.core.server.AutoConnectConfig;
import app.vpn.main.core.server.AutoConnectGroup;
import app.vpn.main.core.server.ClientSession;
import app.vpn.main.core.server.UseServerRequest;
import app.vpn.main.core.server.UseServerResponse;
import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;

public class FreeConnectPresenter extends ConnectPresenterBase<ConnectView> {

    /**
     * Set when a server is picked while a connection is active; the following state-0 callback
     * then starts a new connection instead of showing the disconnect report.
     */
    public boolean pendingReconnect;
    public boolean connected;
    /**
     * Mirrors the last VPN status in this presenter's own codes: 0 for status 0, 2 for status 1, 1
     * for status 2 or 20, and 3 for status 3.
     */
    public int connectState;

    //连接的尝试次数，每三次检查一次订阅提示
    public int connectAttempts = 0;
    //Vpn连接的逻辑
    public VpnManager vpnManager;
    /**
     * Built by startConnect and read by the manager through currentAutoConnectTask and
     * nextAutoConnectTask; taskIndex selects the task in use.
     */
    public List<AutoConnectTask> autoConnectTasks;
    public int taskIndex;
    public Activity activity;

    public FreeConnectPresenter(Activity activity) {
        this.activity = activity;
    }
    @Override
    public void attachView(ConnectView view) {
        // A second attach while a view is still set is ignored, so the manager keeps the first
        // presenter wiring.
        if(this.view != null) return;
        this.view = view;
        disposables = new ArrayList<>();
        vpnManager = VpnManager.instance;
        vpnManager.setPresenter(this);
    }

    @Override
    public void detachView(boolean retainInstance) {
        // Clears the view first so state callbacks arriving during release do not touch it.
        view = null;
        disposables.clear();
        if (vpnManager != null) {
            vpnManager.release();
        }
    }

    /**
     * 根据vpn状态更新界面状态
     */
    @Override
    public void onStateChanged(int status) {
        // Status 3 keeps this default, so the view is told 3 for that case.
        int viewState = 3;
        switch (status) {
            case 0: {
                // connectState is reset before the restart because startConnect returns early
                // while it is 3.
                if(pendingReconnect) {
                    connectState = 0;
                    startConnect(true);
                    return;
                }
                // The report only follows a real session or attempt: both this presenter and the
                // manager's previous state must be non-zero, so repeated idle callbacks do
                // nothing.
                if(connectState != 0 && vpnManager.getPreviousState() != 0) {
                    connectState = 0;
                    showAdThenReport();
                }
                viewState = 0;
                break;
            }
            case 1: {
                connected = false;
                connectState = 2;
                viewState = 2;
                break;
            }
            case 2: {
                connected = true;
                connectState = 1;
                //第一次使用的时候，我们会记录时间
                if(view != null && AppUtils.getPreference("firt_used_time", 0L) == 0L) {
                    AppUtils.putPreference("firt_used_time", System.currentTimeMillis());
                }
                // Only on the transition into the connected status, so a repeated status 2 does
                // not show the ad or post server use again.
                if (vpnManager.getPreviousState() != 2) {
                    showAdThenReport();
                    reportServerUse();
                }
                viewState = 1;
                break;
            }
            case 3: {
                connectState = 3;
                break;
            }
            // Treated like a connected state for the view without the ad or the first-use record.
            case 20: {
                connectState = 1;
                viewState = 1;
                break;
            }
            // Any unknown status shows the idle view.
            default: {
                viewState = 0;
                break;
            }
        }
        if (view != null) {
            view.updateVpnState(viewState);
        }
    }

    @Override
    public void onConnectMessage(String message) {

    }

    @Override
    public void showMessage(String message, String details) {
        if (view != null) {
            view.showMessage(message, details);
        }
    }

    @Override
    public void connectServer(ServerInfo server) {
        //保存到当前选中的服务器
        ServerManager.instance.saveSelectedServer(server);
        //假如已经正在连接了
        if(isConnecting()) {
            // The old connection is stopped and the new one starts from onStateChanged once status
            // 0 arrives, because pendingReconnect is set.
            vpnManager.stopVpn(false);
            pendingReconnect= true;
        } else {
            startConnect(true);
        }
    }

    @Override
    public void connect() {
        startConnect(true);
    }

    @Override
    public void reconnect() {
        startConnect(false);
    }

    @Override
    public void removeServer(int id) {
        // Id 0 skips the removal and the "my_vpn" reset, but the report and dialog below still
        // run.
        if(id != 0) {
            AppUtils.save(AppUtils.context, "myvp", "my_vpn", 0);
            Set<ServerInfo> servers = ServerManager.instance.servers;
            Iterator<ServerInfo> iterator = servers.iterator();
            while(iterator.hasNext()) {
                ServerInfo server = iterator.next();
                if(server != null && server.getId() == id) {
                    // Only the first server with a matching id is removed.
                    iterator.remove();
                    break;
                }
            }
        }
        reportServerUse();
        if (view != null) {
            view.showServerSwitchDialog(id);
        }
    }

    @Override
    public Activity getActivity() {
        return this.activity;
    }

    @Override
    public boolean isConnected() {
        return vpnManager.isConnected();
    }

    //判断是否服务器处于连接中的状态
    public final boolean isConnecting() {
        VpnBackend backend = vpnManager.activeConnection;
        // True both while the backend is still connecting and once the manager reports a
        // connection, so callers treat either as busy.
        return (backend != null && backend.isConnecting()) || vpnManager.isConnected();
    }

    //连接服务器
    public final void startConnect(boolean updateTasks) {
        // No new action while the state is 3.
        if(connectState == 3) {
            return;
        }
        vpnManager.setPresenter(this);
        pendingReconnect = false;
        //已经是连接状态
        if(isConnecting()) {
            // Acts as a toggle: a request while busy stops the VPN instead of connecting.
            vpnManager.stopVpn(false);
        } else {
            if(!vpnManager.connectAllowed) {
                if (view != null) {
                    view.showExitDialog();
                }
                return;
            }
            if (!AppUtils.isNetworkAvailable()) {
                Toast.makeText(AppUtils.context, R.string.b7, Toast.LENGTH_SHORT).show();
                return;
            }
            ServerInfo server = ServerManager.instance.getCurrentServer();
            //没有当前选择的服务器，重新拉取并退出
            if (server == null) {
                VpnManager.instance.fetchServers(null);
                if (view != null) {
                    view.showServerUnavailable(false);
                }
                return;
            }
            // A VIP server is refused only when VIP is marked active and the remaining VIP time is
            // zero or less.
            if (server.bVip && ConfigStore.isVipActive()) {
                //vip过期了，这样退出
                if (ConfigStore.getVipTime() <= 0) {
                    if (view != null) {
                        view.showServerUnavailable(true);
                    }
                    return;
                }
            }
            //设置连接任务
            if (updateTasks && ConfigStore.getVpnMode(0) == 0) {
                // The task list is rebuilt only for connect and connectServer in mode 0; reconnect
                // passes false, so it keeps the existing list and the current index.
                this.autoConnectTasks = new ArrayList<>();
                taskIndex = 0;
                List<AutoConnectGroup> taskGroups = null;
                String configJson = AppUtils.get(AppUtils.context, "vpn_config", "auto_connect_config", "");
                if(!TextUtils.isEmpty(configJson)) {
                    try {
                        JSONArray jsonArray = new JSONArray(configJson);
                        // A parse failure leaves taskGroups null, which falls back to the empty
                        // list and then to the default task.
                        taskGroups = (List<AutoConnectGroup>) JsonUtils.parse(List.class, AutoConnectGroup.class.getName(), jsonArray, null);
                    } catch (Exception ex) {

                    }
                }
                //新建列表
                if(taskGroups == null) {
                    taskGroups = new ArrayList<>();
                }
                AutoConnectTask currentTask = null;
                //遍历设置连接任务
                for(AutoConnectGroup group : taskGroups) {
                    List<AutoConnectConfig> configs = group.configs;
                    if(configs != null)  {
                        for(AutoConnectConfig config : configs) {
                            // A group that is neither IKEv2 nor OpenVPN yields mode UNKNOWN and
                            // leaves rule.tcp at its default.
                            AutoConnectTask.Mode mode = AutoConnectTask.Mode.UNKNOWN;
                            AutoConnectTask.ConnectionRule rule = new AutoConnectTask.ConnectionRule();
                            rule.port = config.port;
                            if(group.isIkev2()) {
                                mode = AutoConnectTask.Mode.IKEV2;
                                rule.tcp = false;
                            } else if(group.isOpenVpn()) {
                                mode = AutoConnectTask.Mode.OPEN_VPN;
                                rule.tcp = !config.isUdp();
                            }
                            //解析超时的时间
                            int timeout = 15;
                            try {
                                // A missing or non-numeric timeout keeps 15 seconds; for example
                                // "20" gives 20 and "abc" gives 15.
                                timeout = Integer.parseInt(config.timeout);
                            } catch (Exception ex) {

                            }
                            rule.timeout = timeout;
                            // Consecutive configs with the same mode share one task. For example,
                            // an IKEv2 group with two ports followed by an OpenVPN group with UDP
                            // and TCP entries gives two tasks of two rules each, while two OpenVPN
                            // groups in a row merge into one task.
                            if(currentTask == null || currentTask.mode != mode) {
                                currentTask = new AutoConnectTask();
                                currentTask.mode = mode;
                                currentTask.rules.add(rule);
                                autoConnectTasks.add(currentTask);
                            } else {
                                currentTask.rules.add(rule);
                            }
                        }
                    }
                }
                //没有配置时，默认使用OpenVpn的UDP和TCP 443
                if(autoConnectTasks.isEmpty()) {
                    AutoConnectTask task = new AutoConnectTask();
                    task.mode = AutoConnectTask.Mode.OPEN_VPN;
                    AutoConnectTask.ConnectionRule udpRule = new AutoConnectTask.ConnectionRule();
                    // The UDP rule keeps the default port, and only the TCP rule is set to 443.
                    udpRule.timeout = 10;
                    udpRule.tcp = false;
                    task.rules.add(udpRule);
                    AutoConnectTask.ConnectionRule tcpRule = new AutoConnectTask.ConnectionRule();
                    tcpRule.timeout = 10;
                    tcpRule.tcp = true;
                    tcpRule.port = "443";
                    task.rules.add(tcpRule);
                    autoConnectTasks.add(task);
                }
            }
            //删除当前的连接记录
            ConnectionHistory.records.clear();
            //开始连接vpn
            vpnManager.connect();
            //每连接三次，检查是否弹出订阅页，每天有次数上限
            if(updateTasks && ++connectAttempts >= 3) {
                // connectAttempts grows only on connect and connectServer requests; on the third,
                // the subscription page may open, and the counter goes back to 0 whether or not it
                // opened.
                if(!ConfigStore.isInappPro()) {
                    long t = AppUtils.getPreference("subscribe_daily_date", -1L).longValue();
                    long currentTime = System.currentTimeMillis();
                    //把日期记录重新刷一遍
                    if(t > 0L) {
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTimeInMillis(t);
                        Calendar current = Calendar.getInstance();
                        current.setTimeInMillis(currentTime);
                        // The stored day counts as the same only if both day-of-year and year
                        // match, so a date from the previous year on the same day still resets the
                        // count.
                        boolean isSameDate = calendar.get(Calendar.DAY_OF_YEAR) == current.get(Calendar.DAY_OF_YEAR) &&
                                calendar.get(Calendar.YEAR) == current.get(Calendar.YEAR);
                        if(!isSameDate) {
                            AppUtils.save(AppUtils.context, "app_vpn2", "subscribe_daily_date", currentTime);
                            AppUtils.save(AppUtils.context, "app_vpn2", "subscribe_daily_count", 0);
                        }
                    } else {
                        AppUtils.save(AppUtils.context, "app_vpn2", "subscribe_daily_date", currentTime);
                        AppUtils.save(AppUtils.context, "app_vpn2", "subscribe_daily_count", 0);
                    }
                    // The limit comes from "subscribe_daily_number", 3 when unset; the count is
                    // raised before the page starts.
                    if(ConfigStore.getSubscribeDailyCount() < AppUtils.getPreference("subscribe_daily_number", 3).intValue()) {
                        Activity activity = this.activity;
                        if(activity != null) {
                            AppUtils.save(AppUtils.context, "app_vpn2", "subscribe_daily_count", ConfigStore.getSubscribeDailyCount() + 1);
                            SubActivity.start(activity, "daily");
                        }
                    }
                }
                connectAttempts = 0;
            }
        }
    }

    @Override
    public AutoConnectTask nextAutoConnectTask() {
        // Advances before reading, so with two tasks the first call returns the second task and
        // the next one returns null.
        taskIndex++;
        return currentAutoConnectTask();
    }

    @Override
    public AutoConnectTask currentAutoConnectTask() {
        // Any index outside the list, or a missing or empty list, yields null, which marks the end
        // of the auto-connect sequence.
        if(autoConnectTasks == null || autoConnectTasks.isEmpty() || taskIndex >= autoConnectTasks.size() || taskIndex < 0) {
            return null;
        }
        return autoConnectTasks.get(taskIndex);
    }

    public final void reportServerUse() {
        // Nothing is posted when no server is selected.
        ServerInfo server = ServerManager.instance.getCurrentServer();
        if (server == null) {
            return;
        }
        // The sessions are created empty and are not sent in the request.
        List<ClientSession> clientSessions = new ArrayList<>();
        List<ConnectionRecord> records = ConnectionHistory.records;
        for(ConnectionRecord r : records) {
            ClientSession session = new ClientSession();
            clientSessions.add(session);
        }
        // The post runs on the IO scheduler; errors are only printed, and the result goes to
        // UseServerConsumer.
        AppUtils.post("client/useserver", new UseServerRequest(), UseServerResponse.class)
                .subscribeOn(Schedulers.io())
                .subscribe(UseServerConsumer.INSTANCE, Throwable::printStackTrace, Functions.EMPTY_ACTION, Functions.emptyConsumer());
    }

    //展示广告，并且生成报告
    public final void showAdThenReport() {
        boolean showAd = false;
        // Without forceShowAd, the ad is shown only while the application's activity list is
        // non-empty.
        if(forceShowAd) {
            showAd = true;
        } else {
            VPNApplication application = (VPNApplication) this.activity.getApplicationContext();
            if(!application.activities.isEmpty()) {
                showAd = true;
            }
        }
        // On disconnect, the ad and the report are skipped when the active backend reports it
        // cannot reconnect.
        if(connectState == 0) {
            VpnBackend backend = vpnManager.activeConnection;
            if(backend != null && !backend.canReconnect()) {
                showAd = false;
            }
        }
        if (showAd) {
            AdManager adManager = AdManager.Holder.INSTANCE;
            BaseAd ad = adManager.getAd("AD_CONNECT");
            // A fresh ad defers the report to AdCloseListener, which opens it after the ad closes.
            if(ad != null && ad.isFresh() && activity != null) {
                ad.callback = new AdCloseListener(this);
                ad.show(activity, null);
            } else {
                // Without a usable ad, a reload is requested and the report opens at once.
                adManager.loadAds();
                openReportActivity();
            }
        }
    }

    public final void openReportActivity() {
        //打开报告Activity，展示连接的结果
        if(activity != null && !activity.isFinishing()) {
            Intent intent = new Intent(activity, ConnectReportActivity.class);
            // "positive" carries connected, which status 2 sets to true and status 1 sets to
            // false; status 0 leaves it unchanged.
            intent.putExtra("positive", connected);
            activity.startActivity(intent);
        }
    }
}
