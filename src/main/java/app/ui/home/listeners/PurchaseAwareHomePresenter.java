/*
 * Links billing results to the premium view: the billing manager is created with this presenter as
 * its callback, and each purchase list it reports is handed to SubscriptionResultHandler on the
 * main thread.
 */
package app.ui.home.listeners;

import android.app.Activity;

import com.android.billingclient.api.Purchase;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import app.billing.BillingManager;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.functions.Functions;
import io.reactivex.internal.operators.observable.ObservableJust;

public class PurchaseAwareHomePresenter extends PurchasePresenterBase<PremiumView> implements BillingManager.BillingCallback {
    public BillingManager billingClient;

    public PurchaseAwareHomePresenter(Activity activity) {
        billingClient = new BillingManager(activity, this);
    }

    @Override
    public BillingManager getBillingManager() {
        return billingClient;
    }

    @Override
    public void onPurchasesReady(List<String> skuList, List<Purchase> purchases, boolean premium) {
        ArrayList<Disposable> disposables = this.disposables;
        // A null list throws NullPointerException with "item is null" before any subscription is
        // made.
        Objects.requireNonNull(skuList, "item is null");
        // ObservableJust emits the single list, observeOn moves delivery to the main thread for
        // view updates, and the disposable is kept in the presenter's list.
        disposables.add(new ObservableJust<>(skuList).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SubscriptionResultHandler(this, premium), Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION, Functions.emptyConsumer()));
    }

    @Override
    public void onPurchaseCompleted(String accountId, boolean premium) {

    }
}
