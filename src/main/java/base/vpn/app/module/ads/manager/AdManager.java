package base.vpn.app.module.ads.manager;

import java.util.HashMap;
import java.util.Map;

import app.ads.loader.BaseAd;
import app.util.common.AppUtils;
import app.vpn.ads.cache.AdCache;
import app.vpn.lib.core.ads.listener.AdStateListener;
import app.vpn.lib.core.ads.loader.AdLoader;
import app.vpn.network.ConfigStore;
import app.vpn.server.AdConfig;

/**
 * Keeps one loaded ad per ad place (AD_START, AD_CONNECT, AD_EXTRA, AD_HOME ...) from the places
 * in AdCache; a shown ad leaves the cache and the next load replaces it.
 */
public class AdManager {
    /**
     * Keyed by adPlaceID: at most one ad and one running load per place.
     */
    public final Map<String, BaseAd> ads = new HashMap<>();
    public final Map<String, AdLoader> loaders = new HashMap<>();

    public static final class Holder {
        public static final AdManager INSTANCE = new AdManager();
    }

    /**
     * The place's ad while it is fresh, else null.
     */
    public BaseAd getAd(String placeId) {
        BaseAd ad = ads.get(placeId);
        // A stale ad stays in the map until a new load replaces it or it is shown.
        return ad != null && ad.isFresh() ? ad : null;
    }

    /**
     * The place's ad as cached, fresh or not.
     */
    public BaseAd getCachedAd(String placeId) {
        return ads.get(placeId);
    }

    /**
     * Starts a load for every enabled place without a fresh ad or a running load; nothing for
     * ad-free users, and no native ads while the click limit blocks them.
     */
    public void loadAds() {
        if (ConfigStore.isAdFree()) {
            return;
        }
        for (AdConfig config : AdCache.Holder.INSTANCE.getAdConfigs()) {
            String placeId = config.adPlaceID;
            // Skips places that are off, places with a fresh ad and places with a load running.
            if (!config.adStatus || getAd(placeId) != null || loaders.containsKey(placeId)) {
                continue;
            }
            // Only native places are held back by the click limit.
            if ("nav".equals(config.adFormatType) && ConfigStore.isNativeAdBlocked()) {
                continue;
            }
            AdLoader loader = new AdLoader(AppUtils.context, config);
            // Set before load, since AdLoader copies the listener into the wrapper when the load
            // starts.
            loader.listener = new AdStateListener() {
                @Override
                public void onAdLoaded(BaseAd ad) {
                    // The loader entry goes on both outcomes, so the next loadAds can try the
                    // place again.
                    loaders.remove(placeId);
                    ads.put(placeId, ad);
                }

                @Override
                public void onAdLoadFailed(int reason) {
                    loaders.remove(placeId);
                }
            };
            // Registered before the load starts, so a second loadAds does not load the same place
            // twice.
            loaders.put(placeId, loader);
            loader.load();
        }
    }

    /**
     * Drops every cached ad and running load (after ads were removed by a purchase).
     */
    public void clearAds() {
        for (AdLoader loader : loaders.values()) {
            // Each running load stops reporting, so its result never lands in ads after the clear.
            loader.destroy();
        }
        loaders.clear();
        ads.clear();
    }

    /**
     * A shown ad is not shown again.
     */
    public void onAdShown(BaseAd ad) {
        // Removes only when this exact ad is still cached; a newer ad of the same place stays.
        ads.remove(ad.placeId, ad);
    }
}
