/*
 * On a successful load, replaces the contents of the activity's appList with the emitted list,
 * redraws the adapter and hides the loading indicator.
 */
package com.dradatro.app.anyvpn.ui.proxyapps.loader;

import com.dradatro.app.anyvpn.ui.proxyapps.AppsManagerActivity;

import java.util.List;

public final class AppsListConsumer implements io.reactivex.functions.Consumer {
    public final AppsManagerActivity activity;

    @Override
    public final void accept(Object value) {
        List apps = (List) value;
        activity.appList.clear();
        activity.appList.addAll(apps);
        activity.appAdapter.notifyDataSetChanged();
        // Hiding the loader comes after the rows are swapped in, as in the error path of
        // AppsLoadErrorHandler.
        activity.dismissLoading();
    }

    public AppsListConsumer(AppsManagerActivity activity) {
        this.activity = activity;
    }
}
