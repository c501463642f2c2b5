package com.dradatro.app.anyvpn.ui.proxyapps.loader;

import android.content.pm.ApplicationInfo;

/**
 * One installed app in the per-app VPN picker.
 */
public class AppInfo {
    public ApplicationInfo applicationInfo;
    public String label;
    /**
     * Starts false and is flipped by taps on picker rows.
     */
    public boolean selected;
}
