/*
 * Consumer that hands each emitted server list to the presenter's view through showServers.
 */
package com.dradatro.app.anyvpn.ui.servers.callbacks;

import core.vpn.client.app.ui.servers.ServerListPresenter;
import core.vpn.client.app.ui.servers.ServerListView;
import io.reactivex.functions.Consumer;

import java.util.List;

public final class ServerListUpdater implements Consumer {
    public final ServerListPresenter presenter;

    @Override
    public final void accept(Object value) {
        List servers = (List) value;
        // The view is read from the presenter at each call; when there is none, the emitted list
        // is dropped without error.
        ServerListView view = presenter.view;
        if (view != null) {
            view.showServers(servers);
        }
    }

    public ServerListUpdater(ServerListPresenter presenter) {
        this.presenter = presenter;
    }
}
