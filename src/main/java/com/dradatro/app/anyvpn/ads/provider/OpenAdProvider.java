package com.dradatro.app.anyvpn.ads.provider;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.dradatro.app.anyvpn.VPNApplication;
import com.dradatro.app.anyvpn.ui.SplashActivity;

import app.ads.loader.BaseAd;
import app.json.JsonUtils;
import app.util.common.AppUtils;
import app.vpn.lib.core.ads.display.OpenAdSession;
import app.vpn.network.ConfigStore;
import app.vpn.server.OpenAdConfig;
import base.vpn.app.module.ads.manager.AdManager;

import java.util.List;

/**
 * The open ad: shown over the splash and when the app comes back to the foreground, while the
 * config's open ad is on. Its ad is the "AD_START" place's ad of AdManager.
 */
public class OpenAdProvider implements LifecycleOwner {
    /**
     * The home screen attaches lifecycleObserver once, on its first resume.
     */
    public static boolean pendingAttach = true;

    public OpenAdConfig openAdConfig;
    public OpenAdSession session;
    /**
     * The app's foreground lifecycle (started while any activity is started), moved by VPNApplication.
     */
    public final LifecycleRegistry appLifecycle = new LifecycleRegistry(this);
    /**
     * Runs on the app's ON_START, when the first activity starts after all of them were stopped.
     */
    public final LifecycleEventObserver lifecycleObserver = (source, event) -> {
        if (event == Lifecycle.Event.ON_START) {
            List<Activity> activities = ((VPNApplication) AppUtils.context).activities;
            // The last started activity counts as the top one; the splash is excluded here.
            Activity top = activities.isEmpty() ? null : activities.get(activities.size() - 1);
            if (top != null && !(top instanceof SplashActivity)) {
                showIfAvailable(top);
            }
        }
    };

    public static final class SingletonHolder {
        /**
         * Built on first use, and the constructor reads the config then, so AppUtils must already
         * hold the context.
         */
        public static final OpenAdProvider instance = new OpenAdProvider();
    }

    public OpenAdProvider() {
        // Without a context openAdConfig stays null, and showIfAvailable never shows anything.
        if (AppUtils.context != null) {
            openAdConfig = JsonUtils.fromJson(AppUtils.get(AppUtils.context, "ad_cfgs", "splash_openads_config", ""), OpenAdConfig.class);
        }
    }

    /**
     * Shows the open ad over the activity when it is on and loaded; false when nothing was shown.
     */
    public boolean showIfAvailable(Activity activity) {
        // An ad that is still showing blocks a second one on top of it.
        if (openAdConfig == null || !openAdConfig.isAdStatus() || ConfigStore.isAdFree()
                || (session != null && session.showing)) {
            return false;
        }
        BaseAd ad = AdManager.Holder.INSTANCE.getAd("AD_START");
        if (ad == null) {
            // No ad is ready: this starts a load so a later return to the foreground can show one.
            AdManager.Holder.INSTANCE.loadAds();
            return false;
        }
        // Each show creates a new session, which replaces the previous one.
        session = new OpenAdSession(activity, ad);
        session.show();
        return true;
    }

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        return appLifecycle;
    }
}
