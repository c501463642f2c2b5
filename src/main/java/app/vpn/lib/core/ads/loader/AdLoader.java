/*
 * Starts one ad load per call through the Google Mobile Ads SDK and keeps the wrapper it made, so
 * that load can later be detached. Both branches call start first, which copies listener onto the
 * wrapper and fires its internal onStarted before the SDK request goes out. The SDK callbacks then
 * fill the wrapper and call its notify methods.
 */
package app.vpn.lib.core.ads.loader;

import android.content.Context;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import app.ads.loader.AdLoadListener;
import app.ads.loader.BaseAd;
import app.ads.loader.InterstitialAdWrapper;
import app.ads.loader.NativeAdLoadedListener;
import app.ads.loader.NativeAdWrapper;
import app.vpn.lib.core.ads.listener.AdStateListener;
import app.vpn.server.AdConfig;

/**
 * Loads one ad for an ad place: each load makes the wrapper of the place's format ("int"
 * interstitial, else native) and hands the loaded ad, or the failure, to listener.
 */
public class AdLoader {
    public final Context context;
    public final AdConfig config;
    /**
     * Set this before load: start copies it onto the wrapper, so a later change does not reach a
     * load that is already running.
     */
    public AdStateListener listener;
    /**
     * The wrapper of the latest load. Each load replaces it, and destroy acts only on that latest
     * one.
     */
    public BaseAd ad;

    public AdLoader(Context context, AdConfig config) {
        this.context = context;
        this.config = config;
    }

    public void load() {
        // Any other format, including "nav", "ban" or null, takes the native path.
        if ("int".equals(config.adFormatType)) {
            InterstitialAdWrapper wrapper = new InterstitialAdWrapper(context, config.adPlaceID, config);
            start(wrapper);
            InterstitialAd.load(context, wrapper.adId, wrapper.buildAdRequest().build(), new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(InterstitialAd interstitialAd) {
                    // The SDK ad is stored on the wrapper before notifying, so anything told of
                    // the load finds it filled.
                    wrapper.interstitial = interstitialAd;
                    wrapper.notifyLoaded();
                }

                @Override
                public void onAdFailedToLoad(LoadAdError error) {
                    wrapper.notifyFailed(error.getCode());
                }
            });
        } else {
            NativeAdWrapper wrapper = new NativeAdWrapper(context, config.adPlaceID, config);
            start(wrapper);
            wrapper.adLoader = new com.google.android.gms.ads.AdLoader.Builder(context, wrapper.adId)
                    .forNativeAd(new NativeAdLoadedListener(wrapper))
                    .withAdListener(new AdLoadListener(wrapper))
                    .build();
            wrapper.adLoader.loadAd(wrapper.buildAdRequest().build());
        }
    }

    private void start(BaseAd wrapper) {
        ad = wrapper;
        wrapper.listener = listener;
        wrapper.startTime = System.currentTimeMillis();
        wrapper.internalListener.onStarted();
    }

    /**
     * The ad being loaded no longer reports to anyone.
     */
    public void destroy() {
        if (ad != null) {
            ad.listener = null;
            ad.clear();
        }
    }
}
