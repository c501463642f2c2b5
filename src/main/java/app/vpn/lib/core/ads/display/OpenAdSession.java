package app.vpn.lib.core.ads.display;

import android.app.Activity;

import com.dradatro.app.anyvpn.ui.SplashActivity;

import app.ads.loader.BaseAd;
import app.vpn.client.core.ads.callback.ShownAdListener;
import app.vpn.ui.listener.OpenMainRunnable;

/**
 * One showing of the open ad; closing it over the splash goes on to the home screen.
 */
public class OpenAdSession implements ShownAdListener {
    public final Activity activity;
    public final BaseAd ad;
    public boolean showing;

    public OpenAdSession(Activity activity, BaseAd ad) {
        this.activity = activity;
        this.ad = ad;
    }

    /**
     * Sets showing before the call, so it is already true while the ad is being shown.
     */
    public void show() {
        showing = true;
        // The ad reports its close to this session, which clears showing there.
        ad.callback = this;
        ad.show(activity, null);
    }

    @Override
    public void onAdClosed() {
        showing = false;
        // Only the splash moves on to the home screen; over any other activity a close just ends
        // the session.
        if (activity instanceof SplashActivity) {
            new OpenMainRunnable((SplashActivity) activity).run();
        }
    }
}
