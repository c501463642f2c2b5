/*
 * Wraps an interstitial ad. show displays it only when the user is not pro, the ad is fresh and
 * the context is an activity. Dismissal or a failure to show is turned into notifyClosed. The SDK
 * object lives in its own interstitial field, not in the inherited ad field.
 */
package app.ads.loader;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import base.vpn.app.module.ads.manager.AdManager;
import app.vpn.server.AdConfig;
import app.vpn.network.ConfigStore;

public class InterstitialAdWrapper extends BaseAd {

    public InterstitialAd interstitial;

    public InterstitialAdWrapper(Context context, String placeId, AdConfig config) {
        super(context, placeId, config);
    }

    @Override
    public void show(Context context, Bundle args) {
        try{
            if(!ConfigStore.isInappPro() && interstitial != null && isFresh()){
                interstitial.setFullScreenContentCallback(new FullScreenContentCallback(){
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        super.onAdDismissedFullScreenContent();
                        notifyClosed();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        super.onAdFailedToShowFullScreenContent(adError);
                        // An ad that could not show closes too, so the user moves on.
                        notifyClosed();
                    }
                });
                // With a non-activity context nothing is shown, so no close callback will fire.
                if(context instanceof Activity){
                    interstitial.show((Activity)context);
                }
            }
        }catch (Throwable t){
        }
        // The ad manager is told the ad was shown even when a show condition failed or showing
        // threw.
        AdManager.Holder.INSTANCE.onAdShown(this);
    }

    @Override
    public void clear() {
    }
}
