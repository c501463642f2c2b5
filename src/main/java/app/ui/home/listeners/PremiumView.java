package app.ui.home.listeners;

import d.l.a.b.l.mvp.MvpView;

/**
 * A view that follows the subscription state: premium removes the ads, an expired subscription
 * brings them back.
 */
public interface PremiumView extends MvpView {
    default void updatePremium(boolean premium) {
        // Premium true is passed on as ads removed; false as not removed.
        onRemoveAdsResult(premium);
    }

    default void onSubscriptionExpired(String sku) {
        // The expired sku is passed in the place of a failure reason.
        onPurchaseFailed(sku);
    }

    void onRemoveAdsResult(boolean removeAdsSuccess);

    void onPurchaseFailed(String failReason);
}
