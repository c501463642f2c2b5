/*
 * Handles the server-switch dialog: one button reconnects to the offered server through the main
 * presenter, the other opens the server list for the user to pick one.
 */
package app.ui.home.listeners;

import android.content.DialogInterface;

import com.app.any.vpn.R;
import com.dradatro.app.anyvpn.ui.home.MainActivity;
import com.dradatro.app.anyvpn.ui.servers.ServerListTabActivity;

import app.util.common.AppUtils;
import app.vpn.network.ServerInfo;
import d.l.a.b.l.dialog.MessageDialog;

public final class ServerSwitchDialogListener implements MessageDialog.ButtonListener {
    public final MainActivity activity;
    public final ServerInfo server;
    public ServerSwitchDialogListener(MainActivity activity, ServerInfo server) {
        this.activity = activity;
        this.server = server;
    }

    @Override
    public final void onDialogButton(int whichButton, DialogInterface dialog) {
        if (whichButton != R.id.b3) {
            if (whichButton == R.id.bc) {
                dialog.dismiss();
                // Request code 256 lets the main activity recognise the server list's result.
                AppUtils.openActivityForResult(activity, ServerListTabActivity.class, 256);
            }
        } else {
            // Dismissed before connecting, so the dialog is gone when connectServer stops and
            // restarts an active connection.
            dialog.dismiss();
            ((ConnectPresenterBase) activity.presenter).connectServer(server);
        }
    }
}
