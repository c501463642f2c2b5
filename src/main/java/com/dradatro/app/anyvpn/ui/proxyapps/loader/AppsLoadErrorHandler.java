/*
 * Error callback for the app list load: it ignores the error value and only hides the loading
 * indicator, leaving appList as it was.
 */
package com.dradatro.app.anyvpn.ui.proxyapps.loader;

import com.dradatro.app.anyvpn.ui.proxyapps.AppsManagerActivity;

public final class AppsLoadErrorHandler implements io.reactivex.functions.Consumer {
    public final AppsManagerActivity activity;

    @Override
    public final void accept(Object e) {
        activity.dismissLoading();
    }

    public AppsLoadErrorHandler(AppsManagerActivity activity) {
        this.activity = activity;
    }
}
