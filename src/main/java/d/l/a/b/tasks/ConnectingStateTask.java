package d.l.a.b.tasks;

import app.ui.home.listeners.ConnectPresenterBase;

/**
 * Tells the listener the connection is in state 1 (connecting).
 */
public final class ConnectingStateTask implements Runnable {
    public final VpnConnection owner;

    @Override
    public final void run() {
        ConnectPresenterBase listener = this.owner.listener;
        if (listener != null) {
            listener.onStateChanged(1);
        }
    }

    public ConnectingStateTask(VpnConnection owner) {
        this.owner= owner;
    }
}
