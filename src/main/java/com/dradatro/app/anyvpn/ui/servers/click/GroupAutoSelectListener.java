/*
 * Click handler for a group's automatic connect action. It collects the group's servers that
 * ServerManager still finds by id and lets selectServer pick one. The pick is marked as not
 * user-selected and passed to the adapter listener's connectServer. Nothing happens with no
 * listener, no found server, or no pick.
 */
package com.dradatro.app.anyvpn.ui.servers.click;

import android.view.View;

import app.vpn.manager.ServerManager;
import app.vpn.network.ServerInfo;

import com.dradatro.app.anyvpn.ui.servers.model.ServerGroup;
import com.dradatro.app.anyvpn.ui.servers.model.ServerItem;

import java.util.ArrayList;
import java.util.List;

public final class GroupAutoSelectListener implements View.OnClickListener {
    public final ServerListAdapter adapter;
    public final ServerGroup group;

    @Override
    public final void onClick(View v) {
        ServerListAdapter.Listener listener = adapter.listener;
        if (listener != null) {
            List<ServerInfo> serverList = new ArrayList<>();
            for (ServerItem item : group.items) {
                ServerInfo server = ServerManager.instance.findServerById(
                    item.serverId);
                // Ids that no longer resolve are skipped, so the candidate list can be shorter
                // than group.items.
                if (server != null) serverList.add(server);
            }
            if (!serverList.isEmpty()) {
                ServerInfo server = ServerManager.instance.selectServer(
                    serverList, true);
                if (server != null) {
                    // Cleared before connecting so the connection sees the pick as automatic, the
                    // reverse of ServerItemSelectListener.
                    server.isUserSelect = false;
                    listener.connectServer(server.id, server.pingTime, server.isPro);
                }
            }
        }
    }

    public GroupAutoSelectListener(ServerListAdapter adapter,
        ServerGroup group) {
        this.adapter = adapter;
        this.group = group;
    }
}
