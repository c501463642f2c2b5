/*
 * Loads the purchases the store already holds for one SKU type and reports them to the
 * BillingCallback in two groups. Purchased, acknowledged entries that pass ConnectionLogger.verify
 * are reported as ready at once. Entries in another state, or not yet acknowledged, are reported
 * as pending and also handed to PurchaseVerifyTask, which may acknowledge them and report them
 * again.
 */
package app.billing;

import android.text.TextUtils;

import app.vpn.network.ConnectionLogger;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class PurchaseQueryTask implements Runnable {
    public final BillingManager manager;
    public final String skuType;
    public final List list;

    public PurchaseQueryTask(BillingManager manager, String skuType, List list) {
        this.manager = manager;
        this.skuType = skuType;
        this.list = list;
    }

    @Override
    public final void run() {
        BillingManager manager = this.manager;
        String skuType = this.skuType;
        List list = this.list;
        boolean featureSupported = true;
        boolean canManageSubscriptions = false;
        BillingClient client = manager.billingClient;

        if (client != null) {
            if (client.isFeatureSupported("subscriptions").getResponseCode() != 0) {
                featureSupported = false;
            }

            canManageSubscriptions = featureSupported;
        }

        // A "subs" query ends here with no callback when the client is missing or the
        // subscriptions feature check returns a code other than 0; other SKU types go on.
        if (!canManageSubscriptions && TextUtils.equals(skuType, "subs")) {
            return;
        }

        BillingClient queryClient = manager.billingClient;

        if (queryClient != null) {
            Purchase.PurchasesResult result = queryClient.queryPurchases(skuType);

            // Both the PurchasesResult code and its BillingResult code must be 0 (OK); otherwise
            // the task ends with no callback.
            if (result != null && result.getResponseCode() == 0) {
                BillingResult billingResult = result.getBillingResult();

                if (billingResult != null && billingResult.getResponseCode() == 0) {
                    List<Purchase> purchases = result.getPurchasesList();

                    if (purchases != null && purchases.size() > 0) {

                        if (list == null) {
                            return;
                        }

                        ArrayList<String> acknowledgedSkus = new ArrayList<>();
                        ArrayList<String> pendingSkus = new ArrayList<>();
                        ArrayList<Purchase> acknowledgedPurchases = new ArrayList<>();
                        ArrayList<Purchase> pendingPurchases = new ArrayList<>();

                        // Example: take A purchased and acknowledged, B purchased but
                        // unacknowledged, and C in another state. They give acknowledged [A] and
                        // pending [B, C]. B and C each get a verify task, and C's does nothing
                        // because that task handles only state 1.
                        for (Purchase purchase : purchases) {
                            // State 1 is PurchaseState.PURCHASED. An entry here that fails the
                            // check is dropped from both groups and gets no verify task.
                            if (purchase.getPurchaseState() == 1 && purchase.isAcknowledged()) {
                                if (!hasValidSignature(purchase)) {
                                    continue;
                                }

                                acknowledgedSkus.add(purchase.getSku());
                                acknowledgedPurchases.add(purchase);
                                purchase.getSku();
                                continue;
                            }

                            pendingSkus.add(purchase.getSku());
                            pendingPurchases.add(purchase);
                            // true makes a later successful verification report the purchase again
                            // through onPurchasesReady(..., true).
                            manager.whenConnected(new PurchaseVerifyTask(manager, purchase, true));
                        }

                        if (manager.callbacks != null) {
                            // Pending entries are reported before acknowledged ones, and an empty
                            // group produces no call.
                            if (!pendingSkus.isEmpty()) {
                                manager.callbacks.onPurchasesReady(pendingSkus, pendingPurchases, false);
                            }

                            if (!acknowledgedSkus.isEmpty()) {
                                manager.callbacks.onPurchasesReady(acknowledgedSkus, acknowledgedPurchases, true);
                            }
                        }

                        return;
                    }

                    // This is reached when the purchase list is null or empty: the requested SKUs
                    // go back together with that list, which may be null.
                    BillingManager.BillingCallback callback = manager.callbacks;

                    if (callback != null) {
                        callback.onPurchasesReady(list, purchases, false);
                    }
                }
            }
        }
    }

    /**
     * Passes the purchase's original JSON and signature to ConnectionLogger.verify together with
     * the embedded key string; an IOException counts as failure.
     */
    private static boolean hasValidSignature(Purchase purchase) {
        try {
            return ConnectionLogger.verify("MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAoLQkNPZIWimTNXvE5m3rdRmzha/MYGjS2K6gkUT8gJkpY8AM7baaNicESf1SykGewVW1U4n5sQoC9DYIFUAp6T/JQykeewwyNxM1icaFGxk/SZJREydCNqtFFyIuW2QZN78IzIl1IMFHYkFHv24hQakNfSzXEb3hJQYuMM91DYs0fhdDb65QyH+/GEUIJ2z8y0wg8l432CSfC2zpXvCtM0T+WSUgPXb8rpXqRRT+KtGg7Rz6w1CYjVhYr//x85OLyyi4Q5MeWSTf5UqiwQYwMrRY2gsfL0o+fgmAiAYHfep8vme9O/e9Dcr7ubzZqjlNdIpUF7uVeC88uxqBNy1NMQIDAQAB", purchase.getOriginalJson(), purchase.getSignature());
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
