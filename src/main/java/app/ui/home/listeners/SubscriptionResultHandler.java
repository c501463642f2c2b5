/*
 * Applies a list of SKUs from billing to the stored subscription state and the premium view, using
 * one premium flag for the whole list.
 */
package app.ui.home.listeners;

import java.util.List;

import app.vpn.network.ConfigStore;
import io.reactivex.functions.Consumer;

public final class SubscriptionResultHandler implements Consumer {
    public final PurchaseAwareHomePresenter presenter;
    public final boolean premium;
    public SubscriptionResultHandler(PurchaseAwareHomePresenter presenter, boolean premium) {
        this.presenter = presenter;
        this.premium = premium;
    }

    @Override
    public final void accept(Object value) {
        List list = (List) value;
        if (list != null) {
            for (String sku : (List<String>) list) {
                // Only these six SKUs count; any other SKU is skipped without changes.
                switch (sku) {
                    case "vpn.subs.month12.premium":
                    case "vpn.subs.month01":
                    case "vpn.subs.month12":
                    case "vpn.subs.week01.premium":
                    case "vpn.subs.month01.premium":
                    case "vpn.subs.week01":
                        {
                            // Each matching SKU repeats the same steps, so when several match, the
                            // last one in the list becomes the stored SKU.
                            PremiumView view = presenter.view;
                            if (view != null) {
                                view.updatePremium(premium);
                                // When a stored in-app pro state meets a non-premium result, the
                                // view is told which SKU expired and the stored SKU is cleared.
                                if (ConfigStore.isInappPro() && !premium) {
                                    view.onSubscriptionExpired(sku);
                                    ConfigStore.setSubscribedSku(null);
                                }
                            }
                            // The stored state is written even when no view is attached.
                            ConfigStore.setSubscribed(premium);
                            if (premium) {
                                ConfigStore.setSubscribedSku(sku);
                            }
                            continue;
                        }
                    default:
                        continue;
                }
            }
        }
    }
}
