package com.dradatro.app.anyvpn.ui.proxyapps.loader;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

/**
 * One installed app in the per-app VPN picker.
 */
public class AppInfo {
    public PackageInfo packageInfo;
    public ApplicationInfo applicationInfo;
    public String label;
    public boolean selected;
}
