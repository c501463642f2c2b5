package d.l.a.b.tasks;

import com.blinkt.openvpn.core.VpnStatus;

import app.ui.home.listeners.ConnectPresenterBase;

/**
 * Marks the connection connected on the main thread and notifies the listener.
 */
public final class ConnectedStateTask implements Runnable {
    public final VpnConnection owner;

    @Override
    public final void run() {
        VpnConnection owner = this.owner;
        owner.previousState = 2;
        ConnectPresenterBase listener = owner.listener;
        if (listener != null) {
            listener.onStateChanged(2);
        }
        // Both VpnStatus calls run even without a listener.
        VpnStatus.removeByteCountListener(owner);
        VpnStatus.addByteCountListener(owner);
    }

    public ConnectedStateTask(VpnConnection owner) {
        this.owner= owner;
    }
}
