package app.vpn.core.billing.purchase.item;

import com.android.billingclient.api.SkuDetails;

/**
 * One selectable subscription option on the subscription page: its regular and its free-trial SKU.
 */
public interface SkuItem {
    SkuDetails getSkuDetails();

    /**
     * The free-trial SKU belonging to the same option as getSkuDetails.
     */
    SkuDetails getTrialSkuDetails();

    /**
     * Marks this option as the selected one on the page, or clears that mark.
     */
    void setItemActive(boolean active);
}
