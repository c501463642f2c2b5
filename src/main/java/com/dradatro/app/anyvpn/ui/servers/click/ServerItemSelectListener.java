/*
 * Click handler for a single server row: it looks the row's serverId up in ServerManager and asks
 * the adapter's listener to connect with that server's id, ping time and pro flag.
 */
package com.dradatro.app.anyvpn.ui.servers.click;

import android.view.View;

import app.vpn.manager.ServerManager;
import app.vpn.network.ServerInfo;

import com.dradatro.app.anyvpn.ui.servers.model.ServerItem;

public final class ServerItemSelectListener implements View.OnClickListener {
    public final ServerListAdapter adapter;
    public final ServerItem item;

    @Override
    public final void onClick(View v) {
        ServerListAdapter.Listener listener = adapter.listener;
        // The listener is read from the adapter at click time; with no listener, a null item or an
        // unknown id, the click does nothing.
        if (listener != null) {
            if (item != null) {
                ServerInfo server = ServerManager.instance.findServerById(
                    item.serverId);
                if (server != null) {
                    // Set before connecting so the connection sees the server as user-selected.
                    server.isUserSelect = true;
                    listener.connectServer(server.id, server.pingTime, server.isPro);
                }
            }
        }
    }

    public ServerItemSelectListener(ServerListAdapter adapter,
        ServerItem item) {
        this.adapter = adapter;
        this.item = item;
    }
}
