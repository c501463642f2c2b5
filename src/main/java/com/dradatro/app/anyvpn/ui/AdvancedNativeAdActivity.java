/*
 * Looks up the ad cached for the place id in the intent, binds it to the native ad view when it is
 * a Google native ad, and wires the screen and close button to listeners that are given this
 * activity. adCallback is set in onCreate even when no ad is found, so it is never null after
 * creation.
 */
package com.dradatro.app.anyvpn.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.app.any.vpn.R;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import app.ads.loader.BaseAd;
import app.vpn.ui.listener.NativeAdClickGuard;
import app.vpn.ui.listener.NativeAdCloseListener;
import base.vpn.app.module.ads.manager.AdManager;

/**
 * Shows the native ad of the place in "ad_place_id" over the whole screen; the close button
 * finishes it and reports the ad closed to the ad's callback.
 */
public class AdvancedNativeAdActivity extends Activity {

    public AdCallback adCallback;

    public interface AdCallback {
        void onClose();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ads_native_screen);
        // The extra is passed to getCachedAd as is; a missing extra passes null.
        BaseAd ad = AdManager.Holder.INSTANCE.getCachedAd(getIntent().getStringExtra("ad_place_id"));
        NativeAdView adView = findViewById(R.id.ads_native_view);
        if (ad != null && ad.ad instanceof NativeAd) {
            NativeAd nativeAd = (NativeAd) ad.ad;
            // The asset views are registered on the NativeAdView before setNativeAd, which lets
            // the SDK track clicks on them.
            adView.setHeadlineView(adView.findViewById(R.id.bo));
            adView.setBodyView(adView.findViewById(R.id.bh));
            adView.setCallToActionView(adView.findViewById(R.id.bk));
            ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
            // Called after the assets are filled in, so the view is handed an ad whose texts are
            // already shown.
            adView.setNativeAd(nativeAd);
            // Reported only when an ad was actually bound; a missing or non-native ad is never
            // reported as shown.
            AdManager.Holder.INSTANCE.onAdShown(ad);
        }
        // A found ad of any type reports its close through notifyClosed, even one that was not
        // bound; with no ad a no-op keeps the callback usable.
        adCallback = ad != null ? ad::notifyClosed : () -> { };
        findViewById(R.id.ads_screen).setOnClickListener(new NativeAdClickGuard(this));
        findViewById(R.id.ads_close).setOnClickListener(new NativeAdCloseListener(this));
    }
}
