/*
 * Makes the proxy-app and server-region rows clickable or not as connection-state events arrive.
 */
package app.ui.home.listeners;

import com.dradatro.app.anyvpn.ui.home.FreeConnectFragmentDelegate;

import base.common.util.event.EventCenter;

public final class FreeConnectClickableObserver implements EventCenter.Observer {
    public final FreeConnectFragmentDelegate delegate;
    public FreeConnectClickableObserver(FreeConnectFragmentDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public final void accept(Object value) {
        int state = (Integer) value;
        // Unlike the connect-mode observer, state 1 keeps the rows clickable here; only 2 and 3
        // block them, and other values change nothing.
        if (state != 1 && state != 0) {
            if (state == 2 || state == 3) {
                delegate.proxyAppLayout.setClickable(false);
                delegate.serverRegionLayout.setClickable(false);
            }
        } else {
            delegate.proxyAppLayout.setClickable(true);
            delegate.serverRegionLayout.setClickable(true);
        }
    }
}
