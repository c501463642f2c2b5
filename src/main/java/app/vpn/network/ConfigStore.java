/*
 * Static accessors over the app's preference stores and private files, covering ad configs, the
 * native ad click limit, VIP state and countdown, in-app purchase flag and SKU, and a few
 * timestamps and counters. Objects are stored as JSON through JsonUtils. Most reads fall back to a
 * default or to null when nothing usable is stored. isNativeAdBlocked and isVipActive combine a
 * stored record with other state before answering.
 */
package app.vpn.network;

import android.os.SystemClock;
import android.text.TextUtils;

import com.dradatro.app.anyvpn.ads.misc.NativeAdClickLimit;
import com.dradatro.app.anyvpn.data.LocationInfo;

import app.io.ObjectSerializer;
import app.json.JsonUtils;
import app.util.common.AppUtils;
import app.vpn.manager.ServerManager;
import app.vpn.server.AdConfig;
import app.vpn.server.VipConfig;

import java.util.List;

public final class ConfigStore {
    public static NativeAdClickLimit readNativeAdClickLimit() {
        try {
            // Any exception while reading or parsing makes this return null.
            return JsonUtils.fromJson(AppUtils.get(AppUtils.context, "ad_cfgs", "native_ad_click_limit", ""), NativeAdClickLimit.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static boolean saveNativeAdClickLimit(NativeAdClickLimit nativeAdClickLimit) {
        boolean saved;
        try {
            String json = JsonUtils.toJson(nativeAdClickLimit);
            AppUtils.save(AppUtils.context, "ad_cfgs", "native_ad_click_limit", json);
            // True means only that the save call returned without throwing.
            saved = true;
        } catch (Exception e) {
            e.printStackTrace();
            saved = false;
        }
        return saved;
    }

    public static boolean isNativeAdBlocked() {
        NativeAdClickLimit limit = readNativeAdClickLimit();
        // With no stored record, native ads are not blocked.
        if (limit == null) {
            return false;
        }
        boolean changed = limit.checkData();
        // When checkData returns true, the record is written back before the answer is computed.
        if (changed) {
            saveNativeAdClickLimit(limit);
        }
        return !limit.isAllowLoadNativeAd();
    }

    public static void saveAdConfigs(List<AdConfig> list) {
        // A null or empty list keeps the previously stored configs.
        if (list == null || list.isEmpty()) {
            return;
        }
        String json = JsonUtils.toJson(list);
        AppUtils.save(AppUtils.context, "ad_cfgs", "app.ad.cfgs", json);
    }

    public static int getVpnMode(int defaultMode) {
        return AppUtils.getPreference("vpn.mode", defaultMode).intValue();
    }

    public static int getMyVpnId() {
        return AppUtils.get(AppUtils.context, "myvp", "my_vpn", 0).intValue();
    }

    public static boolean isVipActive() {
        // Without any tier-1 server the answer is false, whatever the stored config says.
        if (ServerManager.instance.filterByTier(1).isEmpty()) {
            return false;
        }
        VipConfig vipInfo = null;
        String str = AppUtils.get(AppUtils.context, "vip_cfg", "app.vip.cfg", "");
        if (!TextUtils.isEmpty(str)) {
            vipInfo = JsonUtils.fromJson(str, VipConfig.class);
        }
        // A missing or unparsable config falls back to a fresh VipConfig, and its status decides
        // the result.
        if (vipInfo == null) {
            vipInfo = new VipConfig();
        }
        return vipInfo.status;
    }

    public static int getVipTime() {
        Integer num = AppUtils.get(AppUtils.context, "vip.config", "vip_time", 0);
        // A null from the store is treated as 0.
        if (num != null) {
            return num.intValue();
        }
        return 0;
    }

    public static LocationInfo readLocationInfo() {
        try {
            // Any failure opening or deserializing the file makes this return null.
            return (LocationInfo) ObjectSerializer.readObject(AppUtils.context.openFileInput("location_ifno"), false);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static boolean isInappPro() {
        return AppUtils.get(AppUtils.context, "inapp_pro_conf", "inapp_pro", Boolean.FALSE).booleanValue();
    }

    /**
     * Pro users get no ads.
     */
    public static boolean isAdFree() {
        return isInappPro();
    }

    public static void setInappPro(boolean pro) {
        AppUtils.save(AppUtils.context, "inapp_pro_conf", "inapp_pro", pro);
    }

    public static void setSkuId(String str) {
        // Null is stored as an empty string, and getSkuId turns an empty string back into null.
        if (TextUtils.isEmpty(str)) {
            AppUtils.save(AppUtils.context, "inapp_pro_conf", "inapp_sku_id", "");
        } else {
            AppUtils.save(AppUtils.context, "inapp_pro_conf", "inapp_sku_id", str);
        }
    }

    public static void setSubscribedSku(String str) { setSkuId(str); }

    public static void setSubscribed(boolean pro) { setInappPro(pro); }

    public static String getSkuId() {
        String str = AppUtils.get(AppUtils.context, "inapp_pro_conf", "inapp_sku_id", "");
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        return str;
    }

    public static void recordVpnStartTime() {
        // elapsedRealtime counts from boot, so this stamp can only be compared with others taken
        // during the same boot.
        AppUtils.putPreference("app.vpn.start.time", SystemClock.elapsedRealtime());
    }

    public static int getSubscribeDailyCount() {
        return AppUtils.getPreference("subscribe_daily_count", 0).intValue();
    }
}
