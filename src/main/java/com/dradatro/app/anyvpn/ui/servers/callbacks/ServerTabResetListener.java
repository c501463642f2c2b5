package com.dradatro.app.anyvpn.ui.servers.callbacks;

import com.dradatro.app.anyvpn.ui.servers.ServerListTabActivity;

/**
 * Any Boolean event dismisses the loading indicator; the value itself is ignored.
 */
public final class ServerTabResetListener implements d.e.a.c.b_2.b_3 {
    public final ServerListTabActivity activity;

    @Override
    public final void accept(Object value) {
        ServerListTabActivity activity = this.activity;
        Object event = value;
        Boolean it = (Boolean) event;
        activity.dismissLoading();
    }

    public ServerTabResetListener(ServerListTabActivity activity) {
        this.activity = activity;
    }
}
