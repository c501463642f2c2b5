/*
 * Switches the main screen to state 0 and then shows a long toast from a string resource.
 */
package app.ui.home.listeners;

import android.widget.Toast;

import com.app.any.vpn.R;
import com.dradatro.app.anyvpn.ui.home.MainActivity;

public final class DisconnectToastTask implements Runnable {
    public final MainActivity activity;
    public DisconnectToastTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.updateVpnState(0);
        // Toast.makeText needs a thread with a Looper, so this task must run on one, such as the
        // main thread.
        Toast.makeText(activity, R.string.aq, Toast.LENGTH_LONG).show();
    }
}
