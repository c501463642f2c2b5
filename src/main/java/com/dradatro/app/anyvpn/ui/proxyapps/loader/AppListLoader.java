/*
 * Builds the list of installed apps for the per-app proxy screen as a Callable, whose returned
 * List of AppInfo goes to a consumer such as AppsListConsumer. A package is dropped if it is in
 * AppFilter.excludedPackages, if it is this app itself, or if it has no icon resource. Each kept
 * app is marked selected either because the activity allows all apps or because its package name
 * is in the stored "app_list" set.
 */
package com.dradatro.app.anyvpn.ui.proxyapps.loader;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.dradatro.app.anyvpn.ui.proxyapps.AppsManagerActivity;

import com.dradatro.app.anyvpn.bean.AppFilter;
import app.util.common.AppUtils;
import d.l.a.b.storage.MmkvPreferences;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.Callable;

public final class AppListLoader implements Callable {
    public final AppsManagerActivity activity;

    @Override
    public final Object call() {
        Objects.requireNonNull(activity);
        // A missing "app_list" entry yields an empty set, so with allAllowed false no app starts
        // out selected.
        Set<String> allowedPackages = MmkvPreferences.getDefault(AppUtils.context, true).getStringSet("app_list", new HashSet<>());
        PackageManager pm = activity.getPackageManager();
        // Packages are listed through the application context, while labels below are loaded
        // through the activity's PackageManager.
        PackageManager pkm = AppUtils.context.getPackageManager();
        List<PackageInfo> packages = null;
        try {
            // Uninstalled packages whose data was kept are listed too.
            packages = pkm.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
        } catch (Exception exception) {
            // the list stays null and no apps are returned
        }
        List<AppInfo> apps = new ArrayList<AppInfo>();
        if (packages != null) {
            for (PackageInfo pi : packages) {
                String pkg = pi.packageName;
                if (AppFilter.excludedPackages.contains(pkg)) continue;
                if (TextUtils.equals(pi.packageName, activity.getPackageName()))
                    continue;
                // An icon id of 0 means the application declares no icon, so such packages never
                // appear in the list.
                if (pi.applicationInfo.icon <= 0) continue;
                AppInfo info = new AppInfo();
                info.applicationInfo = pi.applicationInfo;
                info.label = String.valueOf(pi.applicationInfo.loadLabel(pm));
                if (activity.allAllowed) {
                    info.selected = true;
                } else {
                    info.selected = allowedPackages.contains(pi.packageName);
                }
                apps.add(info);
            }
        }
        return apps;
    }

    public AppListLoader(AppsManagerActivity activity) {
        this.activity = activity;
    }
}
