package core.vpn.client.app.ui.servers;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dradatro.app.anyvpn.ui.servers.ServerListFragment;

/**
 * A swipe on the list asks for a server list update.
 */
public final class ServerRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final ServerListFragment fragment;

    public ServerRefreshListener(ServerListFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * A swipe does nothing but switch the fragment into its loading state.
     */
    @Override
    public void onRefresh() {
        fragment.setLoadingState(true);
    }
}
