/*
 * Dialog button callback that finishes the held LaunchVPN activity whichever button was pressed,
 * since the which argument is ignored.
 */
package app.vpn.launch;

import android.content.DialogInterface;

import com.blinkt.openvpn.LaunchVPN;

public final class ClickFinishListener implements DialogInterface.OnClickListener {
    public final LaunchVPN activity;

    public ClickFinishListener(LaunchVPN activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
