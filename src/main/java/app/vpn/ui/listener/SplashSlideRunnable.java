/*
 * Ends the splash animation: it sets updatesStopped on the owning listener, then calls slideOut
 * with 300 and the splash view's current X translation.
 */
package app.vpn.ui.listener;

import com.dradatro.app.anyvpn.ui.SplashActivity;

public final class SplashSlideRunnable implements Runnable {
    public final SplashActivity.AdAnimationListener owner;

    @Override
    public final void run() {
        owner.updatesStopped = true;
        SplashActivity activity = owner.activity;
        activity.slideOut(300L, activity.splashView.getTranslationX());
    }

    public SplashSlideRunnable(SplashActivity.AdAnimationListener owner) {
        this.owner = owner;
    }
}
