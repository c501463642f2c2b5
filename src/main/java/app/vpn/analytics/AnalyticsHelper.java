package app.vpn.analytics;

import com.google.firebase.analytics.FirebaseAnalytics;

import app.util.common.AppUtils;

/**
 * Holds the one analytics instance; its analytics is null if the app context was not set when it
 * was made.
 */
public final class AnalyticsHelper {
    /**
     * Evaluated once, when Holder is first loaded; if AppUtils.init has not run by then, this
     * stays null for the whole process.
     */
    public FirebaseAnalytics firebaseAnalytics = AppUtils.context == null ? null : FirebaseAnalytics.getInstance(AppUtils.context);

    public static final class Holder {
        public static final AnalyticsHelper INSTANCE = new AnalyticsHelper();
    }
}
