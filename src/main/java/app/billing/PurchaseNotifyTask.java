/*
 * Reports one purchase that passed verification to the manager's BillingCallback. The flag picks
 * the callback: true calls onPurchasesReady with single-element SKU and purchase lists and acked
 * true, and false calls onPurchaseCompleted(sku, true). With no callback set, nothing happens.
 */
package app.billing;

import com.android.billingclient.api.Purchase;

import java.util.Collections;

public final class PurchaseNotifyTask implements Runnable {
    public final BillingManager billingManager;
    public final boolean isAcknowledged;
    public final Purchase purchase;

    public PurchaseNotifyTask(BillingManager billingManager, boolean isAcknowledged, Purchase purchase) {
        this.billingManager = billingManager;
        this.isAcknowledged = isAcknowledged;
        this.purchase = purchase;
    }

    @Override
    public final void run() {
        BillingManager manager = this.billingManager;
        boolean isAcknowledged = this.isAcknowledged;
        Purchase purchase = this.purchase;
        if (isAcknowledged) {
            // The callbacks field is read at run time, so the callback set when the task runs is
            // the one used.
            BillingManager.BillingCallback callback = manager.callbacks;
            if (callback != null) {
                callback.onPurchasesReady(Collections.singletonList(purchase.getSku()), Collections.singletonList(purchase), true);
            }
        } else {
            BillingManager.BillingCallback callback = manager.callbacks;
            if (callback != null) {
                callback.onPurchaseCompleted(purchase.getSku(), true);
            }
        }
    }
}
