package d.l.a.b.tasks;

import android.widget.Toast;

import com.app.any.vpn.R;

/**
 * Shows a short toast on the main thread.
 */
public final class ErrorToastTask implements Runnable {
    public final VpnConnection owner;

    @Override
    public final void run() {
        Toast.makeText(this.owner.context, R.string.l9, Toast.LENGTH_SHORT).show();
    }

    public ErrorToastTask(VpnConnection owner) {
        this.owner= owner;
    }
}
