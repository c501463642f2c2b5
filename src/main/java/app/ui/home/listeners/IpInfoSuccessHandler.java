/*
 * Success consumer for the IP lookup that shows the GeoLocation on the view, which must be a
 * WhatsIPFragment.
 */
package app.ui.home.listeners;

import app.vpn.manager.VpnManager;
import app.vpn.server.GeoLocation;
import com.dradatro.app.anyvpn.ui.home.WhatsIPFragment;

import vpn.client.app.core.ui.listeners.IpInfoView;
import io.reactivex.functions.Consumer;

public final class IpInfoSuccessHandler implements Consumer {
    public final IpInfoView view;

    public IpInfoSuccessHandler(IpInfoView view) {
        this.view = view;
    }

    @Override
    public final void accept(Object value) {
        GeoLocation location = (GeoLocation) value;
        WhatsIPFragment ipFragment = (WhatsIPFragment) view;
        // This is a substring match on the lowercased code: "CN" matches and clears
        // VpnManager.instance.connectAllowed. The location and its country must be non-null.
        if (location.country.toLowerCase().contains("cn")) {
            VpnManager.instance.connectAllowed = false;
        }

        ipFragment.showLocation(location);
    }
}
