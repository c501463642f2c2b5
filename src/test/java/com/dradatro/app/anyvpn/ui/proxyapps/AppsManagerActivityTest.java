/*
 * Robolectric tests for the per-app proxy picker: which installed packages it lists, how a choice
 * is saved on back into the "app_list" set of the default MmkvPreferences store, and how checking
 * all apps again removes that set and sets "app.allowed.apps.flag". setUp installs five fake
 * packages, excludes one of them, and makes RxJava's io scheduler a trampoline so loading runs on
 * the calling thread. Each test opens the activity through open() and reads appList, the saved set
 * or the activity result.
 */
package com.dradatro.app.anyvpn.ui.proxyapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.dradatro.app.anyvpn.bean.AppFilter;
import com.dradatro.app.anyvpn.ui.proxyapps.loader.AppInfo;
import com.tencent.mmkv.MMKV;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.util.common.AppUtils;
import d.l.a.b.storage.MmkvPreferences;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

@RunWith(RobolectricTestRunner.class)
public class AppsManagerActivityTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppUtils.init(app);
        MMKV.initialize(app);
        MmkvPreferences.instances.clear();
        // A trampoline runs io work on the caller at once, so the list is loaded by the time setup
        // returns and the looper is idled.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        for (String pkg : new String[]{"com.a", "com.b", "com.c", "com.d", "com.noicon"}) {
            PackageInfo pi = new PackageInfo();
            pi.packageName = pkg;
            pi.applicationInfo = new ApplicationInfo();
            pi.applicationInfo.packageName = pkg;
            // "com.noicon" gets icon 0 and every other package the default app icon, which is what
            // keeps it off the list.
            pi.applicationInfo.icon = pkg.equals("com.noicon") ? 0 : android.R.drawable.sym_def_app_icon;
            pi.applicationInfo.nonLocalizedLabel = pkg;
            shadowOf(app.getPackageManager()).installPackage(pi);
        }
        // With "com.c" excluded and "com.noicon" dropped, the list shows com.a, com.b and com.d.
        AppFilter.excludedPackages = new HashSet<>(Arrays.asList("com.c"));
    }

    @After
    public void tearDown() {
        // Resetting restores the default schedulers so the trampoline does not carry into other
        // test classes.
        RxJavaPlugins.reset();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private AppsManagerActivity open() {
        AppsManagerActivity activity = Robolectric.buildActivity(AppsManagerActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static List<String> labels(AppsManagerActivity activity, boolean selectedOnly) {
        List<String> out = new ArrayList<>();
        for (AppInfo info : activity.appList) if (!selectedOnly || info.selected) out.add(info.label);
        // Sorting with null uses natural String order, so the checks do not depend on the order
        // the loader returns.
        out.sort(null);
        return out;
    }

    private Set<String> saved() {
        // Returns null when no set is stored, which the recheck test relies on.
        return MmkvPreferences.getDefault(app, true).getStringSet("app_list", null);
    }

    private void clickRow(AppsManagerActivity activity, String label) {
        // A RecyclerView binds no rows until it is measured and laid out, so
        // findViewHolderForAdapterPosition would otherwise return null; 480x800 gives room for all
        // three rows.
        activity.recyclerView.measure(0, 0);
        activity.recyclerView.layout(0, 0, 480, 800);
        for (int i = 0; i < activity.appList.size(); i++) {
            if (activity.appList.get(i).label.equals(label)) {
                activity.recyclerView.findViewHolderForAdapterPosition(i).itemView.performClick();
            }
        }
    }

    @Test
    public void listsInstalledAppsLessOwnExcludedAndIconless() {
        AppsManagerActivity activity = open();
        assertEquals(Arrays.asList("com.a", "com.b", "com.d"), labels(activity, false));
        assertEquals(3, activity.recyclerView.getAdapter().getItemCount());
        assertTrue(activity.checkAllApp.isChecked());
    }

    @Test
    public void pickingTwoSavesThemAndTheyAreReadBack() {
        AppsManagerActivity activity = open();
        // The all-apps box starts checked, so it is cleared first to allow picking single apps.
        activity.checkAllApp.performClick();
        clickRow(activity, "com.a");
        clickRow(activity, "com.d");
        activity.onBackPressed();
        assertEquals(new HashSet<>(Arrays.asList("com.a", "com.d")), saved());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());

        AppsManagerActivity again = open();
        assertFalse(again.checkAllApp.isChecked());
        assertEquals(Arrays.asList("com.a", "com.d"), labels(again, true));
    }

    @Test
    public void nothingPickedSavesOwnPackage() {
        AppsManagerActivity activity = open();
        activity.checkAllApp.performClick();
        activity.onBackPressed();
        // With nothing picked, the saved set holds only the app's own package name rather than
        // being empty.
        assertEquals(new HashSet<>(Arrays.asList(app.getPackageName())), saved());
    }

    @Test
    public void recheckingAllAppsRemovesTheSavedSet() {
        // The test starts from one saved app and the flag false; checking all apps must remove the
        // set and turn the flag true.
        AppUtils.putPreference("app.allowed.apps.flag", false);
        MmkvPreferences.getDefault(app, true).edit().putStringSet("app_list", new HashSet<>(Arrays.asList("com.b"))).apply();
        AppsManagerActivity activity = open();
        assertEquals(Arrays.asList("com.b"), labels(activity, true));
        activity.checkAllApp.performClick();
        activity.onBackPressed();
        assertNull(saved());
        assertTrue(AppUtils.getPreference("app.allowed.apps.flag", false));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
