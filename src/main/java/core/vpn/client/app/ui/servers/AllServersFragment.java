/*
 * Server list tab on ServerListFragment that only overrides its reported server type code, 4.
 */
package core.vpn.client.app.ui.servers;

import com.dradatro.app.anyvpn.ui.servers.ServerListFragment;

/**
 * First tab: every server.
 */
public class AllServersFragment extends ServerListFragment {
    @Override
    public int getServerType() {
        return 4;
    }
}
