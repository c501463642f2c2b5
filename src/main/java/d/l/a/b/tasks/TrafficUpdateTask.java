package d.l.a.b.tasks;

import app.ui.home.listeners.ConnectPresenterBase;

/**
 * Posts formatted traffic text to the current listener on the main thread.
 */
public final class TrafficUpdateTask implements Runnable {
    public final VpnConnection owner;
    public final String uploadText;
    public final String downloadText;

    @Override
    public final void run() {
        // The listener is read when the task runs, so a detach before then drops the update.
        ConnectPresenterBase listener = this.owner.listener;
        if (listener != null) {
            // The listener takes download first, then upload, the reverse of the constructor
            // order.
            listener.onTrafficUpdate(this.downloadText, this.uploadText);
        }
    }

    public TrafficUpdateTask(VpnConnection owner, String uploadText, String downloadText) {
        this.owner= owner;
        this.uploadText= uploadText;
        this.downloadText= downloadText;
    }
}
