package app.util.common;

import android.os.SystemClock;

/**
 * This process's run of the app, begun by the splash, which puts it into the app config.
 */
public final class AppSession {
    /**
     * elapsedRealtime counts through deep sleep and ignores wall-clock changes; it is taken when
     * Holder is first touched.
     */
    public final long startTime = SystemClock.elapsedRealtime();

    public static final class Holder {
        public static final AppSession INSTANCE = new AppSession();
    }
}
