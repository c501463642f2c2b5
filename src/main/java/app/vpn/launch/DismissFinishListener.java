/*
 * Dialog dismiss callback that finishes the held LaunchVPN activity; Android fires dismissal
 * however the dialog closes, including after a cancel.
 */
package app.vpn.launch;

import android.content.DialogInterface;

import com.blinkt.openvpn.LaunchVPN;

public final class DismissFinishListener implements DialogInterface.OnDismissListener {
    public final LaunchVPN activity;

    public DismissFinishListener(LaunchVPN activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        activity.finish();
    }
}
