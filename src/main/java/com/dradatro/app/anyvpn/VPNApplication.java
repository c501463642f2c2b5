/*
 * Sets up the app-wide libraries once per process in onCreate, then keeps a list of started
 * activities so the open ad learns when the app as a whole enters or leaves the foreground. The
 * same activities list is read by OpenAdProvider's observer, which takes its last entry as the top
 * activity. appConfig is only held here; nothing in this class fills it.
 */
package com.dradatro.app.anyvpn;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;

import com.dradatro.app.anyvpn.ads.provider.OpenAdProvider;
import com.google.android.gms.ads.MobileAds;
import com.squareup.picasso.Picasso;
import com.tencent.mmkv.MMKV;

import app.util.common.AppUtils;
import app.vpn.manager.VpnManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The Application: app-wide setup, the app config of this run (filled by the splash) and the
 * started activities, which also drive the open ad's app lifecycle.
 */
public class VPNApplication extends Application implements Application.ActivityLifecycleCallbacks {
    public final Map<String, Object> appConfig = new HashMap<>();
    public final List<Activity> activities = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        AppUtils.init(this);
        MMKV.initialize(this);
        // No manifest merge here, so Picasso's own provider never runs: give it its instance.
        try {
            // setSingletonInstance throws IllegalStateException when a singleton already exists;
            // catching it keeps that earlier instance instead of crashing startup.
            Picasso.setSingletonInstance(new Picasso.Builder(this).build());
        } catch (IllegalStateException ignored) {
        }
        MobileAds.initialize(this);
        VpnManager.instance.init(this);
        // Registered last, so activity tracking only starts once the setup steps above have run.
        registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        activities.add(activity);
        // Only the step from zero to one started activity counts as coming to the foreground.
        // Android starts the next activity before stopping the previous one, so moving from A to B
        // goes 1, 2, 1 and emits nothing.
        if (activities.size() == 1) {
            OpenAdProvider.SingletonHolder.instance.appLifecycle.handleLifecycleEvent(Lifecycle.Event.ON_START);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        activities.remove(activity);
        // An empty list means no activity is visible, so the app lifecycle moves to ON_STOP; the
        // next first start emits ON_START again, which is when the observer may show the open ad.
        if (activities.isEmpty()) {
            OpenAdProvider.SingletonHolder.instance.appLifecycle.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
