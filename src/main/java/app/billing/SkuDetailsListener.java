/*
 * Receives the store's answer to a SKU details query. On response code 0 it hands the whole list
 * to the manager's BillingCallback through onSkuDetailsLoaded; any other code is dropped with no
 * callback.
 */
package app.billing;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public final class SkuDetailsListener implements SkuDetailsResponseListener {
    public final BillingManager manager;

    public SkuDetailsListener(BillingManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onSkuDetailsResponse(BillingResult result, List list) {
        BillingManager manager = this.manager;
        Objects.requireNonNull(manager);
        if (result.getResponseCode() == 0) {
            // A code of 0 must come with a non-null list, since iterator() is called on it; an
            // empty list still reaches the callback.
            Iterator iterator = list.iterator();

            while (iterator.hasNext()) {
                SkuDetails details = (SkuDetails) iterator.next();
                details.getSku();
                details.getTitle();
                details.getPrice();
                details.getType();
                details.getSubscriptionPeriod();
            }

            BillingManager.BillingCallback callback = manager.callbacks;
            if (callback != null) {
                callback.onSkuDetailsLoaded(list);
            }
        }

    }
}
