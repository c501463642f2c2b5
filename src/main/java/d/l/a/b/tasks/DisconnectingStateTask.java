package d.l.a.b.tasks;

import app.ui.home.listeners.ConnectPresenterBase;

/**
 * Reports state 3 only if the connection is still disconnecting when the task runs.
 */
public final class DisconnectingStateTask implements Runnable {
    public final VpnConnection owner;

    @Override
    public final void run() {
        int state = this.owner.state;
        // A state change after posting makes this task do nothing.
        if (state == 3) {
            ConnectPresenterBase listener = this.owner.listener;
            if (listener != null) {
                listener.onStateChanged(state);
            }
        }
    }

    public DisconnectingStateTask(VpnConnection owner) {
        this.owner = owner;
    }
}
