/*
 * Event observer that hides the server list activity's loading indicator whenever notified,
 * ignoring the event value; CertDownloadStartListener shows it.
 */
package com.dradatro.app.anyvpn.ui.servers.callbacks;

import base.common.util.event.EventCenter;

import com.dradatro.app.anyvpn.ui.servers.ServerListTabActivity;

public final class CertDownloadEndListener implements EventCenter.Observer {
    public final ServerListTabActivity activity;

    @Override
    public final void accept(Object value) {
        activity.dismissLoading();
    }

    public CertDownloadEndListener(ServerListTabActivity activity) {
        this.activity = activity;
    }
}
