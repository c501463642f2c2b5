/*
 * Runnable that passes the free trial period of a billing SkuDetails to the subscription activity;
 * with null details it does nothing.
 */
package com.dradatro.app.anyvpn.ui.sub.callbacks;

import com.android.billingclient.api.SkuDetails;
import com.dradatro.app.anyvpn.ui.sub.SubActivity;

import java.util.Objects;

public final class SubTrialRunnable implements Runnable {
    public final SubActivity activity;
    public final SkuDetails skuDetails;

    @Override
    public final void run() {
        SubActivity activity = this.activity;
        SkuDetails skuDetails = this.skuDetails;
        Objects.requireNonNull(activity);
        SkuDetails it = skuDetails;
        if (it != null) {
            // getFreeTrialPeriod returns an ISO 8601 period such as P7D for a seven-day trial, and
            // the string goes to the activity without parsing.
            String trialPeriod = it.getFreeTrialPeriod();
            activity.setTrialPeriod(trialPeriod);
        }
    }

    public SubTrialRunnable(SubActivity activity, SkuDetails skuDetails) {
        this.activity = activity;
        this.skuDetails = skuDetails;
    }
}
