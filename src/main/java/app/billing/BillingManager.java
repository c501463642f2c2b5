/*
 * Owns one lazily built BillingClient and sends every store operation through whenConnected. That
 * method runs a task at once when the client is ready, and otherwise after a successful connection
 * setup. Tasks read the shared activity, billingClient and callbacks fields when they run, not
 * when they are created. As the client's purchase listener, the manager receives new purchases in
 * onPurchasesUpdated and passes them to PurchaseVerifyTask, whose results reach the
 * BillingCallback.
 */
package app.billing;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;

import java.util.List;

public class BillingManager implements PurchasesUpdatedListener {
    public Activity activity;
    public BillingCallback callbacks;
    public BillingClient billingClient;

    public BillingManager(Activity activity, BillingCallback callback) {
        this.activity = activity;
        this.callbacks = callback;
    }

    public final void whenConnected(final Runnable action) {
        // The client is built only on first use or after disconnect. Registering this manager as
        // the listener is what routes purchase updates to onPurchasesUpdated.
        if (billingClient == null) {
            billingClient = BillingClient.newBuilder(this.activity)
                    .enablePendingPurchases()
                    .setListener(this)
                    .build();
        }

        if (billingClient.isReady()) {
            action.run();
        } else {
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult result) {
                    // A failed setup drops the action: nothing retries it and no callback is told.
                    if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                        result.getResponseCode();
                        return;
                    }
                    if (action != null) {
                        action.run();
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {

                }
            });
        }
    }

    /**
     * Nulling the field makes tasks that run later skip their client calls, and lets whenConnected
     * build a new client.
     */
    public void disconnect() {
        if (this.billingClient != null) {
            this.billingClient.endConnection();
            this.billingClient = null;
        }
    }

    public interface BillingCallback {
        void onSkuDetailsLoaded(List<SkuDetails> details);

        void onPurchasesReady(List<String> skus, List<Purchase> purchases, boolean acked);

        void onPurchaseCompleted(String sku, boolean acked);
    }

    /**
     * Asks the store for the details of the given SKUs; they reach onSkuDetailsLoaded.
     */
    public void querySkuDetails(List<String> skus, String skuType) {
        whenConnected(new SkuDetailsQueryTask(this, skus, skuType));
    }

    public void queryPurchases(final List<String> list, final String skuType) {
        whenConnected(new PurchaseQueryTask(this, skuType, list));
    }

    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> list) {
        boolean shouldNotifyPurchaseCompleted = false;
        int resultCode = result.getResponseCode();

        // Only USER_CANCELED and ERROR report failure to the callback; other non-OK codes end here
        // with no notification.
        if (resultCode != BillingClient.BillingResponseCode.OK) {
            switch (resultCode) {
                case BillingClient.BillingResponseCode.USER_CANCELED:
                case BillingClient.BillingResponseCode.ERROR:
                    shouldNotifyPurchaseCompleted = true;
                    break;
            }
        } else {
            if (list != null) {
                for (Purchase purchase : list) {
                    // false marks these as new purchases, so a verified one ends in
                    // onPurchaseCompleted(sku, true) rather than onPurchasesReady.
                    whenConnected(new PurchaseVerifyTask(this, purchase, false));
                }
            }
        }

        if (shouldNotifyPurchaseCompleted && list != null) {
            for (Purchase purchase : list) {
                BillingCallback callback = callbacks;
                if (callback != null) {
                    callback.onPurchaseCompleted(purchase.getSku(), false);
                }
            }
        }
    }

}
