/*
 * Shows the server list grouped by country in a swipe-to-refresh RecyclerView and hands the chosen
 * server id back to the calling activity. setupViews builds the adapter over the serverList
 * instance, adds two header views, shows the tip banner unless it was dismissed, asks the
 * presenter to load servers and subscribes to the "server_refresh" and "update_server" events,
 * which onDestroy unsubscribes. The presenter delivers lists to showServers, which flags the
 * current server, folds items into country groups and refills that same list in place.
 * connectServer either opens the subscription screen for a pro server without in-app pro, or
 * returns the id through finishWithServer, asking for confirmation first when the ping time is
 * 1000 or more.
 */
package com.dradatro.app.anyvpn.ui.servers;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.app.any.vpn.R;
import com.dradatro.app.anyvpn.ui.dialog.SingleRoundDialog;
import com.dradatro.app.anyvpn.ui.sub.SubActivity;

import app.util.common.AppUtils;
import base.common.util.event.EventCenter;
import app.vpn.manager.ServerManager;
import app.vpn.manager.VpnManager;
import app.vpn.network.ConfigStore;
import app.vpn.network.ServerInfo;
import d.l.a.b.l.dialog.CustomDialog;
import d.l.a.b.l.mvp.BaseMvpFragment;
import com.dradatro.app.anyvpn.ui.servers.callbacks.ServerRefreshStarter;
import core.vpn.client.app.ui.servers.ServerListPresenter;
import core.vpn.client.app.ui.servers.ServerListView;
import core.vpn.client.app.ui.servers.ServerRefreshListener;
import com.dradatro.app.anyvpn.ui.servers.callbacks.ServerRefreshStopper;
import com.dradatro.app.anyvpn.ui.servers.click.ServerListAdapter;
import com.dradatro.app.anyvpn.ui.servers.model.ServerGroup;
import com.dradatro.app.anyvpn.ui.servers.model.ServerItem;
import app.mvp.base.core.MvpPresenter;

import d.d.a.b.a.f.MultiItemEntity;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 服务器列表界面，按国家分组显示服务器
 */
public class ServerListFragment extends BaseMvpFragment implements ServerListView, ServerListAdapter.Listener {

    @BindView(R.id.ox)
    public SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.jk)
    public RecyclerView lvServerList;
    @BindView(R.id.nl)
    public View serverMsgView;

    /**
     * Shared with the adapter, which is given this instance; showServers clears and refills it
     * rather than replacing it, so the adapter sees each new list.
     */
    public List<MultiItemEntity> serverList;
    public ServerListAdapter adapter;
    /**
     * Both subscriptions are kept only so onDestroy can unsubscribe them.
     */
    public Disposable serverRefreshSubscription;
    public Disposable updateServerSubscription;

    @Override
    public void setupViews() {
        // Must exist before the adapter is created and before setLoadingState checks whether it is
        // empty.
        serverList = new ArrayList<>();
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        lvServerList.setLayoutManager(manager);

        DefaultItemAnimator animator = new DefaultItemAnimator();
        lvServerList.setItemAnimator(animator);

        // The adapter flag is true only when getServerType() is 1, so with the value 2 returned
        // here it is false.
        adapter = new ServerListAdapter(serverList, getServerType() == 1);
        lvServerList.setAdapter(adapter);
        adapter.listener = this;

        FrameLayout parent = new FrameLayout(getContext());
        // inflate with a non-null root attaches the layout to that root and returns the root, so
        // the header added is the FrameLayout wrapper.
        View emptyCert = LayoutInflater.from(getContext()).inflate(R.layout.f3, parent);
        adapter.addHeaderView(emptyCert);

        // A fresh wrapper is needed because the first one is already attached to the adapter as a
        // header.
        parent = new FrameLayout(getContext());
        View emptyServer = LayoutInflater.from(getContext()).inflate(R.layout.cb, parent);
        adapter.addHeaderView(emptyServer);

        // The tip banner appears only in filter mode 0 and only until onViewClicked stores the
        // got-it preference.
        if (getFilterMode() == 0) {
            boolean gotIt = AppUtils.getPreference("server.list.tip.got.it", false);
            serverMsgView.setVisibility(gotIt ? View.GONE : View.VISIBLE);
        } else {
            serverMsgView.setVisibility(View.GONE);
        }

        swipeRefreshLayout.setOnRefreshListener(new ServerRefreshListener(this));

        // Runs after the adapter is attached because the load may call showServers, which notifies
        // the adapter; on this first call serverList is empty, so the presenter receives true for
        // its first argument.
        setLoadingState(VpnManager.instance.serverUpdatePending);

        serverRefreshSubscription = EventCenter.instance.subscribe("server_refresh", new ServerRefreshStarter(this));
        updateServerSubscription = EventCenter.instance.subscribe("update_server", new ServerRefreshStopper(this));
    }

    @Override
    public MvpPresenter createPresenter() {
        return new ServerListPresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.ad;
    }

    /**
     * Non-final, so a subclass can change which server type is loaded and how the adapter is
     * built.
     */
    public int getServerType() {
        return 2;
    }

    public int getFilterMode() {
        return 0;
    }

    /**
     * Returns the chosen server's id to the caller as COUNTRY_FLAG_EXTRA with RESULT_OK. Nothing
     * happens if the fragment is no longer attached to an activity.
     */
    public final void finishWithServer(int serverId) {
        if (getActivity() != null) {
            Intent data = new Intent();
            data.putExtra("COUNTRY_FLAG_EXTRA", serverId);
            getActivity().setResult(Activity.RESULT_OK, data);

            // setResult comes before finish so the result is delivered when the activity closes.
            getActivity().finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventCenter.instance.unsubscribe(serverRefreshSubscription);
        EventCenter.instance.unsubscribe(updateServerSubscription);
    }

    @OnClick(R.id.ch)
    public void onViewClicked() {
        serverMsgView.setVisibility(View.GONE);
        AppUtils.putPreference("server.list.tip.got.it", true);
    }

    @Override
    public void showServers(List<ServerItem> serverInfoList) {
        // A null list leaves the current groups untouched but still updates the refresh indicator
        // below.
        if (serverInfoList != null) {

            ServerInfo serverInfo = ServerManager.instance.getCurrentServer();
            Map<String, ServerGroup> serverMap = new LinkedHashMap<>();

            for (ServerItem item : serverInfoList) {
                // With a current server, only the item whose id matches is set to true; without
                // one, every item is set to false.
                if (serverInfo != null) {
                    if (item.serverId == serverInfo.id) {
                        item.connected = true;
                    }
                } else {
                    item.connected = false;
                }

                // The LinkedHashMap keeps countries in the order first seen, e.g. items US, DE, US
                // give a US group with two items, then a DE group.
                ServerGroup group = serverMap.get(item.country);
                if (group == null) {
                    group = new ServerGroup(item);
                    serverMap.put(item.country, group);
                }

                // Once any item marks the group connected it stays true for the rest of the loop.
                if (!group.connected && serverInfo != null) {
                    group.connected = item.connected;
                }

                // Keeps the smallest value seen, e.g. a group minTime of 120 and an item time of
                // 80 gives 80, while an item time of 200 leaves 120.
                group.minTime = group.minTime > item.time ? item.time : group.minTime;
                group.minLevel = group.minLevel > item.level ? item.level : group.minLevel;
                if (group.items == null) {
                    group.items = new ArrayList<>();
                }
                group.items.add(item);
            }

            serverList.clear();
            serverList.addAll(serverMap.values());
            adapter.notifyDataSetChanged();
        }

        // While an update is still pending the spinner keeps running, so a later delivery can stop
        // it.
        if (!VpnManager.instance.serverUpdatePending) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    public final void setLoadingState(boolean updatingList) {
        swipeRefreshLayout.setRefreshing(updatingList);
        ((ServerListPresenter) presenter).loadServers(serverList.isEmpty(), updatingList, getServerType());
    }

    @Override
    public final void connectServer(int serverId, long pingTime, boolean pro) {
            if (pro && !ConfigStore.isInappPro()) {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                SubActivity.start(getActivity(), "server");
                return;
            }

            // When the fragment is detached the selection is dropped without a dialog or result.
            if (getActivity() != null) {
                // For a ping time of 1000 or more, the user must confirm in a dialog before the
                // selection is returned. Cancelling only refreshes the list.
                if (pingTime >= 1000) {
                    final SingleRoundDialog dialog = SingleRoundDialog.create(getActivity(), R.string.ih);
                    dialog.listener = new CustomDialog.Listener() {
                        @Override
                        public void onConfirm() {
                            dialog.dismiss();
                            finishWithServer(serverId);
                        }

                        @Override
                        public void onCancel() {
                            dialog.dismiss();
                            // Any exception from the redraw is ignored.
                            try {
                                adapter.notifyDataSetChanged();
                            } catch (Throwable e) {
                            }
                        }
                    };
                    dialog.show();
                } else {
                    finishWithServer(serverId);
                }
            }
    }

}
