package d.l.a.b.tasks;

import app.ui.home.listeners.ConnectPresenterBase;

/**
 * Reports the state captured at posting time; nothing happens when shouldReport is false.
 */
public final class StateChangeTask implements Runnable {
    public final VpnConnection owner;
    public final boolean shouldReport;
    public final int state;

    @Override
    public final void run() {
        if (this.shouldReport) {
            ConnectPresenterBase listener = this.owner.listener;
            if (listener != null) {
                listener.onStateChanged(this.state);
                // A connection attempt that ended in the disconnected state failed
                if (this.owner.attemptInProgress && this.state == 0) {
                    this.owner.listener.onConnectFailed(this.owner.server.id);
                    // Cleared so the same failure is reported only once.
                    this.owner.attemptInProgress = false;
                }
            }
        }
    }

    public StateChangeTask(VpnConnection owner, boolean shouldReport, int state) {
        this.owner= owner;
        this.shouldReport = shouldReport;
        this.state = state;
    }
}
