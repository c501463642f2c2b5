package app.ui.home.listeners;

import app.vpn.client.core.ads.callback.AdListener2;

/**
 * Opens the connect report once the connect ad has been closed.
 */
public final class AdCloseListener implements AdListener2 {
    public final FreeConnectPresenter presenter;
    public AdCloseListener(FreeConnectPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onAdClosed() {
        presenter.openReportActivity();
    }
}
