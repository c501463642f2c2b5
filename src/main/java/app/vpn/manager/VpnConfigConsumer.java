/*
 * Applies a server config response to local storage, but only when the response is non-null with
 * status 1. Each section goes to a named preference store, and the ad cache and open-ad provider
 * singletons are updated as well. Null, empty or out-of-range sections are skipped, so previously
 * stored values stay in place. The extraShowAds flag, load time, region, subscribe plan,
 * notLoadAds and daily number are written on every accepted response. A click limit of 0 deletes
 * the native_ad_click_limit file. Any other value is merged into the stored record.
 */
package app.vpn.manager;

import android.text.TextUtils;

import com.dradatro.app.anyvpn.ads.misc.NativeAdClickLimit;
import com.dradatro.app.anyvpn.ads.provider.OpenAdProvider;

import app.json.JsonUtils;
import app.util.common.AppUtils;
import app.vpn.ads.cache.AdCache;
import app.vpn.network.ConfigStore;
import app.vpn.server.AdConfig;
import app.vpn.server.ConfigResponse;
import app.vpn.server.ConnectMode;
import app.vpn.server.OpenAdConfig;
import app.vpn.server.UpdateConfig;
import app.vpn.server.VipConfig;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class VpnConfigConsumer implements Consumer {

    public final VpnManager manager;

    public VpnConfigConsumer(VpnManager vpnManager) {
        this.manager = vpnManager;
    }

    @Override
    public final void accept(Object o) {
        ConfigResponse configResponse = (ConfigResponse) o;
        // Any other status leaves every stored value untouched.
        if (configResponse == null || configResponse.status != 1) {
            return;
        }
        long vpnLimit = configResponse.vpnLimit;
        int vpnLimitTime = configResponse.vpnLimitTime;
        if (vpnLimit > 0) {
            // configured in megabytes, stored in bytes
            AppUtils.putPreference("app.vpn.limit.cap", vpnLimit * 1024 * 1024);
        }
        if (vpnLimitTime > 0) {
            AppUtils.putPreference("app.vpn.limit.time", vpnLimitTime);
        }
        AppUtils.putPreference("app.vpn.extraShowAds.flag", configResponse.extraShowAds);
        int interval = configResponse.interval;
        // An interval of 10 or less is ignored, keeping the interval stored earlier.
        if (interval > 10) {
            AppUtils.putPreference("app.vpn.loadcfg.interval", interval);
        }
        // The fetch time uses wall-clock milliseconds, unlike the elapsedRealtime stamps used for
        // VPN timing.
        AppUtils.putPreference("app.vpn.loadcfg.time", System.currentTimeMillis());
        String region = configResponse.region;
        // A null or empty region is saved as an empty string, so the old region is always
        // overwritten.
        if (TextUtils.isEmpty(region)) {
            AppUtils.save(AppUtils.context, "app_vpn2", "vpn_server_region", "");
        } else {
            AppUtils.save(AppUtils.context, "app_vpn2", "vpn_server_region", region);
        }
        ArrayList<AdConfig> adConfigs = configResponse.adCfgs;
        // The in-memory cache and the persisted copy are replaced together, and only with a
        // non-empty list.
        if (adConfigs != null && adConfigs.size() > 0) {
            AdCache adCache = AdCache.Holder.INSTANCE;
            adCache.adConfigs = configResponse.adCfgs;
            ConfigStore.saveAdConfigs(configResponse.adCfgs);
        }
        VipConfig vipConfig = configResponse.vipCfg;
        if (vipConfig != null) {
            String json = JsonUtils.toJson(vipConfig);
            AppUtils.save(AppUtils.context, "vip_cfg", "app.vip.cfg", json);
        }
        OpenAdConfig openAdConfig = configResponse.openAd;
        if (openAdConfig != null) {
            OpenAdProvider.SingletonHolder.instance.openAdConfig = openAdConfig;
            String openAdJson = JsonUtils.toJson(openAdConfig);
            AppUtils.save(AppUtils.context, "ad_cfgs", "splash_openads_config", openAdJson);
        }
        List<ConnectMode> connectModes = configResponse.connectModes;
        if (connectModes != null) {
            String connectModesJson = JsonUtils.toJson(connectModes);
            AppUtils.save(AppUtils.context, "vpn_config", "auto_connect_config", connectModesJson);
        }
        UpdateConfig updateConfig = configResponse.updateCfgs;
        if (updateConfig != null) {
            String updateJson = JsonUtils.toJson(updateConfig);
            AppUtils.save(AppUtils.context, "app_vpn2", "version_description", updateJson);
        }
        // Errors while deleting the file are swallowed, so they never stop the remaining settings
        // from being saved.
        if (configResponse.nativeAdClickLimit == 0) {
            try {
                File file = new File(AppUtils.context.getFilesDir(), "native_ad_click_limit");
                if (file.exists()) {
                    file.delete();
                }
            } catch (Throwable ignored) {
            }
        } else {
            NativeAdClickLimit nativeAdClickLimit = ConfigStore.readNativeAdClickLimit();
            if (nativeAdClickLimit != null) {
                // An existing record is refreshed through checkData before the new limit is set. A
                // record is saved either way.
                nativeAdClickLimit.checkData();
                nativeAdClickLimit.setLimit(configResponse.nativeAdClickLimit);
            } else {
                nativeAdClickLimit = NativeAdClickLimit.newInstance(configResponse.nativeAdClickLimit);
            }
            ConfigStore.saveNativeAdClickLimit(nativeAdClickLimit);
        }
        int subsInterval = configResponse.subsInterval;
        // The value is written only when it differs from the stored one, which defaults to 0.
        if (subsInterval != AppUtils.get(AppUtils.context, "ad_cfgs", "subs_interval", 0).intValue()) {
            AppUtils.save(AppUtils.context, "ad_cfgs", "subs_interval", subsInterval);
        }
        int subscribePlan = configResponse.subscribePlan;
        AppUtils.save(AppUtils.context, "app_vpn2", "subscribe_plan", subscribePlan);
        boolean notLoadAds = configResponse.notLoadAds;
        AppUtils.save(AppUtils.context, "app_vpn2", "notLoadAds", notLoadAds);
        int subDailyNum = configResponse.subDailyNum;
        AppUtils.save(AppUtils.context, "app_vpn2", "subscribe_daily_number", subDailyNum);
    }
}
