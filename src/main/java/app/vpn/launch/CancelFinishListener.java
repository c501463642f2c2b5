/*
 * Dialog cancel callback that finishes the held LaunchVPN activity, so cancelling its dialog also
 * closes that screen.
 */
package app.vpn.launch;

import android.content.DialogInterface;

import com.blinkt.openvpn.LaunchVPN;

public final class CancelFinishListener implements DialogInterface.OnCancelListener {
    public final LaunchVPN activity;

    public CancelFinishListener(LaunchVPN activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        activity.finish();
    }
}
