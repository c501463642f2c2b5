/*
 * Implements the ad-closed callback so that closing the connect ad opens the connection report
 * through the presenter.
 */
package app.ui.home.listeners;

import app.vpn.client.core.ads.callback.ShownAdListener;

public final class AdCloseListener implements ShownAdListener {
    public final FreeConnectPresenter presenter;
    public AdCloseListener(FreeConnectPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onAdClosed() {
        presenter.openReportActivity();
    }
}
