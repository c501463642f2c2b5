/*
 * A native ad slot whose show opens a separate full-screen activity to render the ad; pro users
 * get nothing. The intent passes the place and ad ids. clear drops the loader, and after that
 * NativeAdLoadedListener ignores late load callbacks.
 */
package app.ads.loader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.nativead.NativeAd;
import com.dradatro.app.anyvpn.ui.AdvancedNativeAdActivity;

import app.vpn.server.AdConfig;
import app.vpn.network.ConfigStore;

public class NativeAdWrapper extends BaseAd<NativeAd> {
    public AdLoader adLoader;

    public NativeAdWrapper(Context context, String placeId, AdConfig config) {
        super(context, placeId, config);
    }

    @Override
    public void clear() {
        this.adLoader = null;
    }

    @Override
    public void show(Context context, Bundle bundle) {
        if(!ConfigStore.isInappPro()){
            try {
                Intent intent = new Intent(context, AdvancedNativeAdActivity.class);
                // Starting an activity from a non-activity context needs the new-task flag; any
                // launch error is swallowed.
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                intent.putExtra("ad_place_id", placeId);
                intent.putExtra("ad_id", adId);
                context.startActivity(intent);
            } catch (Throwable e) {
            }
        }
    }
}
