/*
 * Lets the user choose which installed apps are listed for the VPN, either all of them or a chosen
 * set. initData sets up the RecyclerView and adapter, reads the "app.allowed.apps.flag"
 * preference, and loads the app list off the main thread through AppListLoader, handing the result
 * to AppsListConsumer. The check-all box flips every row and allAllowed together. saveSelection
 * runs on toolbar navigation and on back press: it writes the flag, stores or removes the
 * "app_list" package set in the MMKV store, and sets RESULT_OK when anything changed.
 */
package com.dradatro.app.anyvpn.ui.proxyapps;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.app.any.vpn.R;

import app.util.common.AppUtils;
import com.dradatro.app.anyvpn.ui.proxyapps.loader.AppListLoader;
import com.dradatro.app.anyvpn.ui.proxyapps.loader.AppsLoadErrorHandler;
import com.dradatro.app.anyvpn.ui.proxyapps.loader.AppsListConsumer;
import com.dradatro.app.anyvpn.ui.proxyapps.loader.AppInfo;
import com.dradatro.app.anyvpn.ui.proxyapps.loader.AppListAdapter;
import app.vpn.ui.listener.BaseMvpActivity;
import d.l.a.b.storage.MmkvPreferences;
import d.l.a.b.storage.BasePreferences;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AppsManagerActivity extends BaseMvpActivity implements View.OnClickListener {

    @BindView(R.id.mk) public RecyclerView recyclerView;
    @BindView(R.id.e2) public CheckBox checkAllApp;
    /**
     * One AppInfo per listed app; each row's selected flag is what saveSelection reads.
     */
    public List<AppInfo> appList;
    public AppListAdapter appAdapter;

    /**
     * When true, no per-app list is stored and "app_list" is removed on save.
     */
    public boolean allAllowed;

    @Override public void initData() {
        // Saving before finish means both ways of leaving, this button and back, persist the
        // selection.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                saveSelection();
                finish();
            }
        });
        appList = new ArrayList<>();
        // The same list instance is passed to the adapter, so the cast holds because appList was
        // created as an ArrayList just above.
        appAdapter = new AppListAdapter(R.layout.ei, (ArrayList<AppInfo>) appList);
        appAdapter.packageManager = getPackageManager();

        recyclerView.setItemAnimator(new DefaultItemAnimator());
        LinearLayoutManager layout = new LinearLayoutManager(AppUtils.context, LinearLayoutManager.VERTICAL, false);

        recyclerView.setLayoutManager(layout);
        recyclerView.setAdapter(appAdapter);
        recyclerView.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener());

        checkAllApp.setOnClickListener(this);

        // A flag that was never stored defaults to TRUE, meaning all apps.
        allAllowed = AppUtils.getPreference("app.allowed.apps.flag", Boolean.TRUE);
        checkAllApp.setChecked(allAllowed);

        showLoading();
        // The callable runs on the io scheduler and its result is delivered on the main thread.
        // Errors go to AppsLoadErrorHandler, completion and subscribe use no-op callbacks, and the
        // Disposable is not kept.
        Observable.fromCallable(new AppListLoader(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new AppsListConsumer(this),
                new AppsLoadErrorHandler(this),
                Functions.EMPTY_ACTION,
                Functions.emptyConsumer());
    }

    public final void saveSelection() {
        Boolean oldAllAllowed = AppUtils.getPreference("app.allowed.apps.flag", Boolean.TRUE);
        // Compares the stored flag with the current one; any flip alone is enough to report
        // RESULT_OK.
        boolean change = oldAllAllowed != allAllowed;
        if (change) {
            setResult(Activity.RESULT_OK);
        }
        AppUtils.putPreference("app.allowed.apps.flag", allAllowed);

        // With all apps allowed, the per-app set is dropped and the activity finishes before any
        // set comparison is made.
        if(allAllowed) {
            try {
                ((MmkvPreferences.MmkvEditor) MmkvPreferences.getDefault(AppUtils.context, true).edit()).editor.remove("app_list").apply();
            } catch (Throwable ignored) {
            }
            finish();
            return;
        }

        Set<String> oldPackages = MmkvPreferences.getDefault(AppUtils.context, true).getStringSet("app_list", new HashSet<>());

        Set<String> selectedPackages = new HashSet<>();
        for (AppInfo app : appList) {
            if (app.selected) {
                selectedPackages.add(app.applicationInfo.packageName);
                // A newly chosen package marks a change; deselections are caught by the size check
                // below.
                if (!oldPackages.contains(app.applicationInfo.packageName)) {
                    setResult(Activity.RESULT_OK);
                }
            }
        }
        // Example: old {a, b} and selected {a} add no new package, but 2 ≠ 1, so RESULT_OK is
        // still set.
        if (oldPackages.size() != selectedPackages.size()) {
            setResult(Activity.RESULT_OK);
        }

        // an empty selection falls back to this app itself
        if (selectedPackages.isEmpty()) {
            // This runs after the size check, so an old set of just this app compared with an
            // empty selection counts as a change (1 ≠ 0), and then the same single-package set is
            // stored again.
            selectedPackages.add(getPackageName());
        }
        // Write failures are swallowed, leaving whatever set was stored before.
        try {
            BasePreferences.Editor editor = MmkvPreferences.getDefault(AppUtils.context, true).edit();
            ((MmkvPreferences.MmkvEditor) editor).editor.putStringSet("app_list", selectedPackages);
            ((MmkvPreferences.MmkvEditor) editor).editor.apply();
        } catch (Throwable ignored) {
        }
    }

    @Override public int getTitleResId() { return R.string.m6; }

    @Override public void onBackPressed() {
        saveSelection();
        super.onBackPressed();
    }

    @Override public int getLayoutId() { return R.layout.a8; }

    @Override
    public void onClick(View v) {
        // By the time the click listener runs, the box already holds its new state, so every row
        // copies that value.
        final boolean isChecked = this.checkAllApp.isChecked();
        for (AppInfo app : appList) {
            app.selected = isChecked;
        }
        allAllowed = isChecked;
        appAdapter.notifyDataSetChanged();
    }

}
