/*
 * Opens the store's purchase screen for one SKU when BillingManager.whenConnected runs it, passing
 * an old SKU to BillingFlowParams as well. The purchase outcome arrives later through the
 * manager's onPurchasesUpdated, because the manager is the client's listener.
 */
package app.billing;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;

import java.util.Objects;

public final class LaunchBillingFlowTask implements Runnable {
    public final BillingManager manager;
    public final SkuDetails skuDetails;
    public final String oldSku;

    public LaunchBillingFlowTask(BillingManager manager, SkuDetails skuDetails, String oldSku) {
        this.manager = manager;
        this.skuDetails = skuDetails;
        this.oldSku = oldSku;
    }

    @Override
    public final void run() {
        BillingManager manager = this.manager;
        SkuDetails skuDetails = this.skuDetails;
        String oldSku = this.oldSku;
        Objects.requireNonNull(manager);
        skuDetails.getSku();
        BillingFlowParams params = BillingFlowParams.newBuilder().setOldSku(oldSku).setSkuDetails(skuDetails).build();
        Activity activity = manager.activity;
        // The launch is skipped with no notice when the manager has no activity or disconnect has
        // dropped its client.
        if (activity != null) {
            BillingClient client = manager.billingClient;

            if (client != null) {
                BillingResult result = client.launchBillingFlow(activity, params);
                result.getResponseCode();
            }
        }

    }
}
