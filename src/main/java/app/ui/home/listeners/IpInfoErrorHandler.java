/*
 * Error consumer for the IP lookup. It prints the throwable's stack trace if there is one and
 * shows an empty location. The view must be a WhatsIPFragment; exceptions from showLocation are
 * swallowed.
 */
package app.ui.home.listeners;

import com.dradatro.app.anyvpn.ui.home.WhatsIPFragment;

import vpn.client.app.core.ui.listeners.IpInfoView;
import io.reactivex.functions.Consumer;

public final class IpInfoErrorHandler implements Consumer {
    public final IpInfoView view;

    public IpInfoErrorHandler(IpInfoView view) {
        this.view = view;
    }

    @Override
    public final void accept(Object value) {
        Throwable error = (Throwable) value;
        WhatsIPFragment ipFragment = (WhatsIPFragment) view;
        if (error != null) {
            error.printStackTrace();
        }

        try {
            ipFragment.showLocation(null);
        } catch (Exception ignored) {
        }
    }
}
