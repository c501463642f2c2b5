/*
 * Forwards each connection-state event to the network-speed fragment as an int.
 */
package app.ui.home.listeners;

import com.dradatro.app.anyvpn.ui.home.NetworkSpeedFragment;

import base.common.util.event.EventCenter;

public final class NetworkSpeedObserver implements EventCenter.Observer {
    public final NetworkSpeedFragment fragment;
    public NetworkSpeedObserver(NetworkSpeedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void accept(Object value) {
        // A null event value would throw when unboxed.
        fragment.onConnectStateChanged((Integer) value);
    }
}
