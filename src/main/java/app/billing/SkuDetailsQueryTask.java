/*
 * Sends an asynchronous SKU details query for the given SKUs and type when
 * BillingManager.whenConnected runs it, with SkuDetailsListener receiving the reply.
 */
package app.billing;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetailsParams;

import java.util.List;
import java.util.Objects;

public final class SkuDetailsQueryTask implements Runnable {
    public final BillingManager manager;
    public final List skus;
    public final String skuType;

    public SkuDetailsQueryTask(BillingManager manager, List skus, String skuType) {
        this.manager = manager;
        this.skus = skus;
        this.skuType = skuType;
    }

    @Override
    public final void run() {
        BillingManager manager = this.manager;
        List skus = this.skus;
        String skuType = this.skuType;
        Objects.requireNonNull(manager);
        SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(skus).setType(skuType).build();
        BillingClient client = manager.billingClient;
        // The client is read at run time; after disconnect it is null and the query is skipped
        // with no callback.
        if (client != null) {
            client.querySkuDetailsAsync(params, new SkuDetailsListener(manager));
        }

    }
}
