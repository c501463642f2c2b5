package d.l.a.b.tasks;

import app.ui.home.listeners.ConnectPresenterBase;

/**
 * Reports whatever state the connection holds when the task runs, not when posted.
 */
public final class StateNotifyTask implements Runnable {
    public final VpnConnection owner;

    @Override
    public final void run() {
        ConnectPresenterBase listener = this.owner.listener;
        if (listener != null) {
            listener.onStateChanged(this.owner.state);
        }
    }

    public StateNotifyTask(VpnConnection owner) {
        this.owner= owner;
    }
}
