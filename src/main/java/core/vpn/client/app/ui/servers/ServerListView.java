package core.vpn.client.app.ui.servers;

import com.dradatro.app.anyvpn.ui.servers.model.ServerItem;

import d.l.a.b.l.mvp.MvpView;

import java.util.List;

/**
 * The server list screen as its presenter sees it.
 */
public interface ServerListView extends MvpView {
    /**
     * Gets the ServerItems of the fragment's server type.
     */
    void showServers(List<ServerItem> servers);
}
