/*
 * Event observer that shows the server list activity's loading indicator whenever notified,
 * ignoring the event value; CertDownloadEndListener hides it again.
 */
package com.dradatro.app.anyvpn.ui.servers.callbacks;

import base.common.util.event.EventCenter;

import com.dradatro.app.anyvpn.ui.servers.ServerListTabActivity;

public final class CertDownloadStartListener implements EventCenter.Observer {
    public final ServerListTabActivity activity;

    @Override
    public final void accept(Object value) {
        activity.showLoading();
    }

    public CertDownloadStartListener(ServerListTabActivity activity) {
        this.activity = activity;
    }
}
