/*
 * Event observer that reloads the fragment's IP info when the posted Integer status is 0 or 1.
 * Other values are ignored, and a null value fails unboxing.
 */
package app.ui.home.listeners;

import com.dradatro.app.anyvpn.ui.home.WhatsIPFragment;

import base.common.util.event.EventCenter;

import java.util.Objects;

public final class IpStatusHandler implements EventCenter.Observer {
    public final WhatsIPFragment ipFragment;

    public IpStatusHandler(WhatsIPFragment fragment) {
        this.ipFragment = fragment;
    }

    @Override
    public final void accept(Object value) {
        Objects.requireNonNull(ipFragment);
        int status = (Integer) value;

        if (status == 1 || status == 0) {
            ipFragment.loadIpInfo(ipFragment);
        }

    }
}
