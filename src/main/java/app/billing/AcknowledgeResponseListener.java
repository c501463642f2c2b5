/*
 * Reports the result of an acknowledge request. The stored callback runs only when the store
 * answers with response code 0 (OK); any other code ends the flow and no callback runs.
 */
package app.billing;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

public final class AcknowledgeResponseListener implements AcknowledgePurchaseResponseListener {
    public final Purchase valPurchase;
    public final Runnable callback;

    public AcknowledgeResponseListener(Purchase purchase, Runnable callback) {
        this.valPurchase = purchase;
        this.callback = callback;
    }

    @Override
    public final void onAcknowledgePurchaseResponse(BillingResult result) {
        Purchase purchase = this.valPurchase;
        Runnable callback = this.callback;
        if (result.getResponseCode() == 0) {
            purchase.getSku();
            callback.run();
        } else {
            result.getResponseCode();
            purchase.getSku();
        }

    }
}
