package app.ui.home.listeners;

import com.android.billingclient.api.SkuDetails;

import java.util.ArrayList;
import java.util.List;

import app.billing.BillingManager;
import d.l.a.b.l.mvp.BasePresenter;
import d.l.a.b.l.mvp.MvpView;

/**
 * Presenter fed by a BillingManager: once the store has answered with its SKUs, the purchases of
 * those SKUs are queried, and the results come back through the BillingCallback methods.
 */
public abstract class PurchasePresenterBase<V extends MvpView> extends BasePresenter<V> implements BillingManager.BillingCallback {

    public abstract BillingManager getBillingManager();

    @Override
    public void onSkuDetailsLoaded(List<SkuDetails> details) {
        List<String> skus = new ArrayList<>();
        for (SkuDetails skuDetails : details) {
            skus.add(skuDetails.getSku());
        }
        // Only subscription purchases ("subs") are queried, for exactly the returned SKUs; an
        // empty details list still queries with an empty list.
        getBillingManager().queryPurchases(skus, "subs");
    }
}
