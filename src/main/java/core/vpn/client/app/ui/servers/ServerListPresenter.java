package core.vpn.client.app.ui.servers;

import com.dradatro.app.anyvpn.ui.servers.callbacks.ServerListUpdater;
import com.dradatro.app.anyvpn.ui.servers.callbacks.ServerTypeFilterCallable;
import com.dradatro.app.anyvpn.ui.servers.model.ServerItem;

import app.vpn.manager.VpnManager;
import app.vpn.network.ServerInfo;
import d.l.a.b.l.mvp.BasePresenter;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the servers of one type from ServerManager as ServerItems for the view; while a list update
 * is asked for, it starts the pull and keeps the shown list until the update ends.
 */
public class ServerListPresenter extends BasePresenter<ServerListView> {

    /**
     * serverType picks what ServerTypeFilterCallable returns.
     */
    public void loadServers(boolean listEmpty, boolean updatingList, int serverType) {
        // If a list is already shown, an update only starts the pull and returns. An empty list is
        // also filled at once from what is stored.
        if (updatingList) {
            VpnManager.instance.fetchServers(null);
            if (!listEmpty) {
                return;
            }
        }
        // Filtering and mapping run on the io scheduler; the items reach ServerListUpdater on the
        // main thread.
        disposables.add(Observable.fromCallable(new ServerTypeFilterCallable(serverType))
                .map(servers -> {
                    List<ServerItem> items = new ArrayList<>();
                    for (Object server : (List) servers) {
                        items.add(new ServerItem((ServerInfo) server));
                    }
                    return items;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ServerListUpdater(this)));
    }
}
