package app.vpn.analytics;

import com.google.firebase.analytics.FirebaseAnalytics;

import app.util.common.AppUtils;

/**
 * Holds the one analytics instance; null until the app context is set.
 */
public final class AnalyticsHelper {
    public FirebaseAnalytics firebaseAnalytics = AppUtils.context == null ? null : FirebaseAnalytics.getInstance(AppUtils.context);

    public static final class Holder {
        public static final AnalyticsHelper INSTANCE = new AnalyticsHelper();
    }

    public static final class AnalyticsInstance {
        public static final AnalyticsHelper instance = Holder.INSTANCE;
    }
}
