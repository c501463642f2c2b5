/*
 * Ad-close callback that opens MainActivity through the application context held in AppUtils; the
 * constructor's activity argument is not kept.
 */
package app.vpn.ui.listener;

import com.dradatro.app.anyvpn.ui.SplashActivity;
import com.dradatro.app.anyvpn.ui.home.MainActivity;

import app.util.common.AppUtils;
import app.vpn.client.core.ads.callback.ShownAdListener;

public class MainAdListener implements ShownAdListener {

    public MainAdListener(SplashActivity splashActivity) {
    }

    @Override
    public void onAdClosed() {
        AppUtils.openActivity(AppUtils.context, MainActivity.class);
    }
}
