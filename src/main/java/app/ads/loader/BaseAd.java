/*
 * Holds the shared state and analytics reporting for one ad slot, generic over the SDK ad object
 * it keeps. Subclasses load the ad, then call notifyLoaded or notifyFailed. These stamp freshness
 * and pass the outcome to the external AdStateListener and to InternalListener, which logs a
 * vpn_ad_load event. reportClick tells the ShownAdListener callback about a click, logs
 * vpn_ad_clicked and counts native clicks. notifyClosed forwards an ad closing to the same
 * callback.
 */
package app.ads.loader;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.android.gms.ads.AdRequest;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.dradatro.app.anyvpn.ads.misc.NativeAdClickLimit;
import com.dradatro.app.anyvpn.data.LocationInfo;

import app.common.os.bundle.BundleHelper;
import app.util.common.AppUtils;
import app.vpn.client.core.ads.callback.ShownAdListener;
import app.vpn.lib.core.ads.listener.AdStateListener;
import app.vpn.analytics.AnalyticsHelper;
import app.vpn.manager.ServerManager;
import app.vpn.manager.VpnManager;
import app.vpn.server.AdConfig;
import app.vpn.network.ConfigStore;
import app.vpn.network.ServerInfo;

import java.util.Calendar;
import java.util.Locale;

public abstract class BaseAd<T> {
    public Context context;

    public String adId;
    public String adType;
    public String placeId;
    public AdConfig config;

    /**
     * Holds the loaded SDK object; notifyLoaded sets loadTime and valid together, and isFresh
     * reads them.
     */
    public T ad;
    public long loadTime;
    public boolean valid;

    /**
     * Marks when the current load began; reportStatus subtracts it from the clock to get the time
     * value for success and failure events.
     */
    public long startTime;
    public ShownAdListener callback;

    public AdStateListener listener;
    /**
     * Reports load start, success and failure to analytics.
     */
    public InternalListener internalListener;

    /**
     * adId and adType are read from config here, so config must be non-null, even though
     * buildAdRequest checks it for null.
     */
    public BaseAd(Context context, String placeId, AdConfig config) {
        this.context = context;
        this.config = config;
        this.placeId = placeId;
        this.adId = config.adPlaceID;
        this.adType = config.adFormatType;

        this.internalListener = new InternalListener();
    }

    public abstract void show(Context context, Bundle args);

    public abstract void clear();

    public AdRequest.Builder buildAdRequest() {
        AdRequest.Builder builder = new AdRequest.Builder();
        // Location targeting is added only when the config asks for it. Any error reading the
        // stored location is swallowed, and the request goes out without a location.
        if (config != null && config.locationAd) {
            try {
                LocationInfo locationInfo = ConfigStore.readLocationInfo();
                if (locationInfo != null) {
                    Location location = locationInfo.getLocation();
                    if (location != null) {
                        builder.setLocation(location);
                    }
                }
            } catch (Throwable e) {
            }
        }
        return builder;
    }

    public boolean isFresh() {
        // An ad is fresh if it was loaded less than 3,000,000 ms (50 minutes) ago and is still
        // marked valid; for example, one loaded 49 minutes ago is fresh and one loaded 51 minutes
        // ago is not.
        return System.currentTimeMillis() - loadTime < 3000000L && valid;
    }

    /**
     * Each callback swallows anything reportStatus throws, so analytics errors never reach the
     * load flow. Start and success pass -1, so no failure reason is added.
     */
    public final class InternalListener implements AdStateListener {

        @Override
        public void onAdLoaded(BaseAd ad) {
            try {
                reportStatus("success", -1);
            } catch (Throwable t) { }
        }

        @Override
        public void onAdLoadFailed(int reason) {
            try {
                reportStatus("failed", reason);
            } catch (Throwable t) { }
        }

        @Override
        public void onStarted() {
            try {
                reportStatus("start", -1);
            } catch (Throwable t) { }
        }
    }

    public final void reportStatus(String status, int reason) throws Throwable {
        Bundle args = BundleHelper.bundleOf("status", status);
        // Start events carry no elapsed time; success and failure events get the milliseconds
        // since startTime.
        if (!TextUtils.equals("start", status)) {
            long time = Calendar.getInstance().getTimeInMillis() - startTime;
            args.putLong("time", time);
        }
        // Maps the config's short format codes to event names; any other code leaves ad_type
        // unset.
        switch (adType) {
            case "ban":
                args.putString("ad_type", "banner");
                break;
            case "nav":
                args.putString("ad_type", "native");
                break;
            case "int":
                args.putString("ad_type", "int");
                break;
            default:
                break;
        }
        args.putString("placeId", this.placeId);
        args.putString("id", adId);
        LocationInfo locationInfo = ConfigStore.readLocationInfo();
        if (locationInfo != null && !TextUtils.isEmpty(locationInfo.getCountryCode())) {
            args.putString("region", locationInfo.getCountryCode());
        } else {
            args.putString("region", Locale.getDefault().getCountry());
        }

        // vpn current status
        VpnManager vpnManager = VpnManager.instance;
        if (vpnManager.isConnected()) {
            ServerManager serverManager = ServerManager.instance;
            ServerInfo info = serverManager.getCurrentServer();
            if (info != null) {
                args.putString("ip", info.getIp());
            }
        }

        // Reasons 0 to 3 become SDK load-error names; -1 and any other value add no failed_status.
        switch (reason) {
            case 0:
                args.putString("failed_status", "internal_error");
                break;
            case 1:
                args.putString("failed_status", "invalid_request");
                break;
            case 2:
                args.putString("failed_status", "network_error");
                break;
            case 3:
                args.putString("failed_status", "no_fill");
                break;
            default:
                break;
        }

        FirebaseAnalytics analytics = AnalyticsHelper.Holder.INSTANCE.firebaseAnalytics;
        if (analytics != null) {
            analytics.logEvent("vpn_ad_load", args);
        }
    }

    public void reportClick() {
        if (callback != null) {
            callback.onAdClicked();
        }

        Bundle args = new Bundle();
        LocationInfo locationInfo = ConfigStore.readLocationInfo();
        if (locationInfo != null && !TextUtils.isEmpty(locationInfo.getCountryCode())) {
            args.putString("region", locationInfo.getCountryCode());
        } else {
            args.putString("region", Locale.getDefault().getCountry());
        }
        String realIp = AppUtils.getPreference("real_ip_address", "0.0.0.0");
        String ip = "0.0.0.0";
        if (!TextUtils.isEmpty(realIp)) {
            ip = realIp;
        }

        args.putString("ip", ip);

        FirebaseAnalytics analytics = AnalyticsHelper.Holder.INSTANCE.firebaseAnalytics;
        if (analytics != null) {
            analytics.logEvent("vpn_ad_clicked", args);
        }

        // Native clicks feed the click limit. The first click (count 0) stamps save_time as the
        // start of the window, then the count is incremented and saved. For example, stored counts
        // 0 then 1 become 1 and 2, and the time is set only on the first.
        if (TextUtils.equals(this.adType, "nav")) {
            NativeAdClickLimit limit = ConfigStore.readNativeAdClickLimit();
            if (limit != null) {
                int num = limit.getClicks();
                if (num == 0) {
                    limit.setSave_time(System.currentTimeMillis());
                }
                limit.setClicks(++num);
                ConfigStore.saveNativeAdClickLimit(limit);
            }
        }
    }

    public void notifyClosed() {
        if (callback != null) {
            callback.onAdClosed();
        }
    }

    public void notifyFailed(int err) {
        if (this.listener != null) {
            this.listener.onAdLoadFailed(err);
        }

        if (internalListener != null) {
            internalListener.onAdLoadFailed(err);
        }
    }

    /**
     * loadTime and valid are stamped before listeners are told, so a listener that calls isFresh
     * already sees the ad as fresh.
     */
    public void notifyLoaded() {
        this.loadTime = System.currentTimeMillis();
        this.valid = true;
        if (this.listener != null) {
            this.listener.onAdLoaded(this);
        }

        if (internalListener != null) {
            internalListener.onAdLoaded(this);
        }
    }

}
