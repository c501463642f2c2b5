/*
 * Handles the buttons of the version dialog: one closes it, the other opens the store page for the
 * package named in the version info.
 */
package app.ui.home.listeners;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.app.any.vpn.R;
import com.dradatro.app.anyvpn.ui.home.MainActivity;

import app.util.common.AppUtils;
import base.vpn.app.module.entity.VersionInfo;
import d.l.a.b.l.dialog.MessageDialog;

public final class PackageDialogListener implements MessageDialog.ButtonListener {
    public final MainActivity activity;
    public final VersionInfo versionInfo;
    public PackageDialogListener(MainActivity activity, VersionInfo versionInfo) {
        this.activity = activity;
        this.versionInfo = versionInfo;
    }

    @Override
    public final void onDialogButton(int whichButton, DialogInterface dialog) {
        // whichButton is the clicked view's id, passed in by DialogButtonClickListener; ids other
        // than these two are ignored and the dialog stays open.
        if (whichButton != R.id.b3) {
            if (whichButton == R.id.bc) {
                // An empty package name falls back to this app's own package.
                if (TextUtils.isEmpty(versionInfo.pkg)) {
                    AppUtils.openStorePage(activity, activity.getPackageName());
                } else {
                    AppUtils.openStorePage(activity, versionInfo.pkg);
                }
                dialog.dismiss();
            }
        } else {
            dialog.dismiss();
        }
    }
}
