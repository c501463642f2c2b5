/*
 * Answers the confirm dialog shown for a connect-mode change. Both buttons dismiss the dialog.
 * Only confirm moves the host's mode row selection to the option view given at construction.
 */
package app.client.vpn.main.ui.home;

import android.view.View;

import com.dradatro.app.anyvpn.ui.dialog.SingleRoundDialog;

import app.vpn.lib.core.ui.home.DefaultConnectModeFragmentDelegate;
import d.l.a.b.l.dialog.CustomDialog;

/**
 * Confirming switches the mode row to the tapped option; cancelling keeps the mode.
 */
public final class ModeChangeConfirmListener implements CustomDialog.Listener {
    public final DefaultConnectModeFragmentDelegate host;
    public final SingleRoundDialog dialog;
    public final View option;

    public ModeChangeConfirmListener(DefaultConnectModeFragmentDelegate host, SingleRoundDialog dialog, View option) {
        this.host = host;
        this.dialog = dialog;
        this.option = option;
    }

    @Override
    public void onConfirm() {
        dialog.dismiss();
        // option is the view passed in when the dialog was built, so the row's selection changes
        // only now, after confirmation, and not at the tap itself.
        host.modeView.setSelectedView(option);
    }

    @Override
    public void onCancel() {
        dialog.dismiss();
    }
}
