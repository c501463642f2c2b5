/*
 * Button handler for a message dialog in the subscription activity. Only the button with id
 * R.id.bc reacts: it dismisses the dialog and, if finishOnConfirm was set at construction, also
 * finishes the activity. Other buttons are ignored here.
 */
package com.dradatro.app.anyvpn.ui.sub.callbacks;

import android.content.DialogInterface;

import com.app.any.vpn.R;
import com.dradatro.app.anyvpn.ui.sub.SubActivity;

import d.l.a.b.l.dialog.CustomDialog;
import d.l.a.b.l.dialog.MessageDialog;

import java.util.Objects;

public final class ExitDialogClickListener implements MessageDialog.ButtonListener {
    public final SubActivity activity;
    public final boolean finishOnConfirm;

    @Override
    public final void onDialogButton(int which, DialogInterface dialog) {
        SubActivity activity = this.activity;
        boolean finishOnConfirm = this.finishOnConfirm;
        Objects.requireNonNull(activity);
        DialogInterface dialogInterface = dialog;
        if (which == R.id.bc) {
            ((CustomDialog) dialogInterface).dismiss();
            if (finishOnConfirm) activity.finish();
        }
    }

    public ExitDialogClickListener(SubActivity activity, boolean finishOnConfirm) {
        this.activity = activity;
        this.finishOnConfirm = finishOnConfirm;
    }
}
