/*
 * Dialog button callback for the password prompt's cancel path: whichever button triggers it, it
 * records a USER_VPN_PASSWORD_CANCELLED state at the not-connected level in VpnStatus, then
 * finishes the held LaunchVPN activity.
 */
package app.vpn.launch;

import android.content.DialogInterface;

import com.app.any.vpn.R;
import com.blinkt.openvpn.LaunchVPN;
import com.blinkt.openvpn.core.ConnectionStatus;
import com.blinkt.openvpn.core.VpnStatus;

public final class PasswordCancelListener implements DialogInterface.OnClickListener {
    public final LaunchVPN activity;

    public PasswordCancelListener(LaunchVPN activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        VpnStatus.updateStateString("USER_VPN_PASSWORD_CANCELLED", "", R.string.nb, ConnectionStatus.LEVEL_NOTCONNECTED);
        this.activity.finish();
    }
}
