package base.vpn.app.module.ui.home;

import com.dradatro.app.anyvpn.ui.dialog.SingleRoundDialog;
import com.dradatro.app.anyvpn.ui.home.MainActivity;

import app.ui.home.listeners.ConnectPresenterBase;
import app.vpn.manager.ServerManager;
import app.vpn.network.ServerInfo;
import d.l.a.b.l.dialog.CustomDialog;

/**
 * The reconnect prompt after a server or app-list change while connected: confirming connects to
 * the chosen server (the current one when none was chosen).
 */
public final class AdServerListener implements CustomDialog.Listener {
    public final MainActivity activity;
    public final ServerInfo server;
    public final SingleRoundDialog dialog;

    public AdServerListener(MainActivity activity, ServerInfo server, SingleRoundDialog dialog) {
        this.activity = activity;
        this.server = server;
        this.dialog = dialog;
    }

    @Override
    public void onConfirm() {
        // Both buttons dismiss here, because SingleRoundDialog leaves dismissing to its listener
        // once one is set.
        dialog.dismiss();
        // A null server comes from request code 257, which has no chosen target, so the current
        // server is reconnected.
        ServerInfo target = server != null ? server : ServerManager.instance.getCurrentServer();
        ((ConnectPresenterBase) activity.presenter).connectServer(target);
    }

    @Override
    public void onCancel() {
        dialog.dismiss();
    }
}
