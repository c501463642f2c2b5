/*
 * Server list tab on ServerListFragment that reports server type code 3 and overrides the filter
 * mode with 1.
 */
package core.vpn.client.app.ui.servers;

import com.dradatro.app.anyvpn.ui.servers.ServerListFragment;

/**
 * Second tab: the pro servers.
 */
public class VipServersFragment extends ServerListFragment {
    @Override
    public int getServerType() {
        return 3;
    }

    @Override
    public int getFilterMode() {
        return 1;
    }
}
