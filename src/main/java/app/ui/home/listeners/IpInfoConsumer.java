/*
 * Event observer that passes each posted value to WhatsIPFragment.showLocation; the value must be
 * a GeoLocation or null, or the cast fails.
 */
package app.ui.home.listeners;

import app.vpn.server.GeoLocation;
import com.dradatro.app.anyvpn.ui.home.WhatsIPFragment;

import base.common.util.event.EventCenter;

import java.util.Objects;

public final class IpInfoConsumer implements EventCenter.Observer {
    public final WhatsIPFragment ipFragment;

    public IpInfoConsumer(WhatsIPFragment fragment) {
        this.ipFragment = fragment;
    }

    @Override
    public final void accept(Object value) {
        Objects.requireNonNull(ipFragment);
        ipFragment.showLocation((GeoLocation) value);
    }
}
