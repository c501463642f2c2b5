/*
 * Schedules the splash ad at this point in the splash animation, unless ConfigStore reports in-app
 * pro, in which case nothing is posted.
 */
package app.vpn.ui.listener;

import com.dradatro.app.anyvpn.ui.SplashActivity;

import app.ads.loader.BaseAd;
import app.vpn.network.ConfigStore;

public final class SplashDelayRunnable implements Runnable {
    public final SplashActivity.AdAnimationListener owner;

    @Override
    public final void run() {
        SplashActivity activity = owner.activity;
        BaseAd splashAd = activity.splashAd;
        boolean adLoaded = activity.adLoaded;
        if (!ConfigStore.isInappPro()) {
            // The wait is shorter when the ad has already loaded: 100 ms instead of 300 ms. The ad
            // is read now, so if it is null, ShowAdRunnable later does nothing.
            long delay = adLoaded ? 100L : 300L;
            activity.handler.postDelayed(new ShowAdRunnable(activity, splashAd), delay);
        }
    }

    public SplashDelayRunnable(SplashActivity.AdAnimationListener owner) {
        this.owner = owner;
    }
}
