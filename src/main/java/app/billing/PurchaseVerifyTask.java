/*
 * Checks one purchase and, when it passes, makes sure the store has it acknowledged before
 * reporting it through PurchaseNotifyTask. Only purchases in state 1 (PurchaseState.PURCHASED) are
 * handled; others are left alone. A purchase that is already acknowledged is reported at once.
 * Otherwise the notify task runs from AcknowledgeResponseListener after an OK reply.
 */
package app.billing;

import app.vpn.network.ConnectionLogger;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import java.io.IOException;
import java.util.Objects;

public final class PurchaseVerifyTask implements Runnable {
    public final BillingManager manager;
    public final Purchase purchase;
    /**
     * This is not the purchase's own acknowledgement state: it is passed on to PurchaseNotifyTask
     * to choose which callback fires.
     */
    public final boolean acknowledged;

    public PurchaseVerifyTask(BillingManager manager, Purchase purchase, boolean acknowledged) {
        this.manager = manager;
        this.purchase = purchase;
        this.acknowledged = acknowledged;
    }

    @Override
    public final void run() {
        BillingManager manager = this.manager;
        Purchase purchase = this.purchase;
        boolean acknowledged = this.acknowledged;
        Objects.requireNonNull(manager);
        if (purchase.getPurchaseState() == 1) {
            purchase.getSku();

            try {
                String originalJson = purchase.getOriginalJson();
                String signature = purchase.getSignature();
                PurchaseNotifyTask notifyTask = new PurchaseNotifyTask(manager, acknowledged, purchase);
                // A false result or an IOException ends the task with no acknowledgement and no
                // callback.
                if (ConnectionLogger.verify("MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAoLQkNPZIWimTNXvE5m3rdRmzha/MYGjS2K6gkUT8gJkpY8AM7baaNicESf1SykGewVW1U4n5sQoC9DYIFUAp6T/JQykeewwyNxM1icaFGxk/SZJREydCNqtFFyIuW2QZN78IzIl1IMFHYkFHv24hQakNfSzXEb3hJQYuMM91DYs0fhdDb65QyH+/GEUIJ2z8y0wg8l432CSfC2zpXvCtM0T+WSUgPXb8rpXqRRT+KtGg7Rz6w1CYjVhYr//x85OLyyi4Q5MeWSTf5UqiwQYwMrRY2gsfL0o+fgmAiAYHfep8vme9O/e9Dcr7ubzZqjlNdIpUF7uVeC88uxqBNy1NMQIDAQAB", originalJson, signature)) {
                    if (!purchase.isAcknowledged()) {
                        AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
                        BillingClient client = manager.billingClient;
                        // If disconnect has dropped the client, the acknowledgement is never sent
                        // and the purchase is not reported.
                        if (client != null) {
                            client.acknowledgePurchase(params, new AcknowledgeResponseListener(purchase, notifyTask));
                        }
                    } else {
                        notifyTask.run();
                    }

                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }
}
