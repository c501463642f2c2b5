package com.dradatro.app.anyvpn.ui.sub.callbacks;

import d.l.a.b.l.mvp.MvpView;

import java.util.List;

/**
 * The subscription page as its presenter sees it.
 */
public interface SubView extends MvpView {
    /** The store's SKU details of the offered subscriptions. */
    void showProducts(List list);

    /** Purchases found for these SKUs; owned is true when they are verified and acknowledged. */
    void showSkus(List list, boolean owned);

    /** A purchase flow ended for this SKU; completed is true when it was bought and acknowledged. */
    void showMessage(String sku, boolean completed);
}
