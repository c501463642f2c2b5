package app.vpn.ads.cache;

import java.util.ArrayList;
import java.util.List;

import app.json.JsonUtils;
import app.util.common.AppUtils;
import app.vpn.server.AdConfig;

/**
 * The ad place configs: those of the last pulled config (VpnConfigConsumer sets adConfigs), else
 * the list saved as "app.ad.cfgs" (ConfigStore.saveAdConfigs).
 */
public class AdCache {
    /**
     * Set from outside; while null or empty, getAdConfigs falls back to the saved list.
     */
    public List<AdConfig> adConfigs;

    public static final class Holder {
        public static final AdCache INSTANCE = new AdCache();
    }

    @SuppressWarnings("unchecked")
    public List<AdConfig> getAdConfigs() {
        if (adConfigs == null || adConfigs.isEmpty()) {
            // Read from the "ad_cfgs" store, not the default "app_vpn2".
            String json = AppUtils.get(AppUtils.context, "ad_cfgs", "app.ad.cfgs", "");
            // Null for empty or malformed text.
            List<AdConfig> saved = (List<AdConfig>) JsonUtils.parse(List.class, AdConfig.class.getName(), json, null);
            if (saved == null) {
                // A fresh empty list, not cached, so the saved text is read again on the next
                // call.
                return new ArrayList<>();
            }
            // Cached from now on: later saves are not reread while this list is non-empty.
            adConfigs = saved;
        }
        return adConfigs;
    }

    /**
     * The config of one ad place, or null.
     */
    public AdConfig getConfig(String placeId) {
        for (AdConfig config : getAdConfigs()) {
            // Null entries are skipped; a null placeId throws here.
            if (config != null && placeId.equals(config.adPlaceID)) {
                return config;
            }
        }
        return null;
    }
}
