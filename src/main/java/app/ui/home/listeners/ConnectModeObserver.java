/*
 * Reacts to connection-state events by turning the connect-mode view's controls on or off, so the
 * mode cannot be changed while a connection is in progress or up.
 */
package app.ui.home.listeners;

import com.dradatro.app.anyvpn.ui.home.ConnectModeFragment;

import app.vpn.lib.core.ui.home.DefaultConnectModeFragmentDelegate;
import base.common.util.event.EventCenter;

public final class ConnectModeObserver implements EventCenter.Observer {
    public final ConnectModeFragment fragment;
    public ConnectModeObserver(ConnectModeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void accept(Object value) {
        // Unboxing means a null event value would throw here; only an Integer is expected.
        int state = (Integer) value;
        ConnectModeFragmentDelegate delegate = fragment.modeDelegate;
        if (delegate != null) {
            DefaultConnectModeFragmentDelegate impl = (DefaultConnectModeFragmentDelegate) delegate;
            // States 1, 2 and 3 disable every mode control, 0 enables them, and any other value
            // leaves them as they are.
            if (state != 1 && state != 2 && state != 3) {
                if (state == 0) {
                    impl.modeView.setAllEnable(true);
                }
            } else {
                impl.modeView.setAllEnable(false);
            }
        }
    }
}
