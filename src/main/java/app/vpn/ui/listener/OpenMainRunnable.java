/*
 * Deferred navigation from the splash screen to MainActivity, skipped when the splash activity is
 * already finishing by the time this runs.
 */
package app.vpn.ui.listener;

import com.dradatro.app.anyvpn.ui.SplashActivity;
import com.dradatro.app.anyvpn.ui.home.MainActivity;

import app.util.common.AppUtils;

public final class OpenMainRunnable implements Runnable {
    public final SplashActivity activity;
    @Override
    public final void run() {
        if (!activity.isFinishing())
            AppUtils.openActivity(activity, MainActivity.class);
    }

    public OpenMainRunnable(SplashActivity activity) {
        this.activity = activity;
    }

}
