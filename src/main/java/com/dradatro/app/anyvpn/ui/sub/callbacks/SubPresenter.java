/*
 * Receives BillingManager callbacks and re-emits each result on the Android main thread through a
 * one-item Observable, whose consumer is given this presenter and the values. Each subscription is
 * added to disposables, the set the base presenter keeps.
 */
package com.dradatro.app.anyvpn.ui.sub.callbacks;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import app.billing.BillingManager;
import d.l.a.b.l.mvp.BasePresenter;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

/**
 * Gets the billing results of the subscription page and hands them to the view on the main thread.
 */
public class SubPresenter extends BasePresenter<SubView> implements BillingManager.BillingCallback {

    @Override
    public void onSkuDetailsLoaded(List<SkuDetails> details) {
        // Observable.just emits the list once; observeOn moves that emission to the main thread,
        // where the consumer can touch views.
        disposables.add(Observable.just(details).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SubListConsumer(this, details)));
    }

    @Override
    public void onPurchasesReady(List<String> skus, List<Purchase> purchases, boolean acked) {
        // The purchases list is not passed on; only the SKU ids and the acknowledged flag reach
        // the consumer.
        disposables.add(Observable.just(skus).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SubListFlagConsumer(this, skus, acked)));
    }

    @Override
    public void onPurchaseCompleted(String sku, boolean acked) {
        // Same path as above for a single finished purchase, carrying its SKU and acknowledged
        // flag.
        disposables.add(Observable.just(sku).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SubStringConsumer(this, sku, acked)));
    }
}
