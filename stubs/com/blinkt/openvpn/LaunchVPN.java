// Stand-in for OpenVPN's launch activity. The app only uses it as the owner of its dialogs and finishes it.
package com.blinkt.openvpn;

import android.app.Activity;

public class LaunchVPN extends Activity {
}
