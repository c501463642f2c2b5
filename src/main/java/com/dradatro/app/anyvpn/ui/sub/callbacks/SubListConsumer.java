/*
 * Consumer that, on each emission, shows the product list given at construction on the presenter's
 * view, if one is attached.
 */
package com.dradatro.app.anyvpn.ui.sub.callbacks;

import d.l.a.b.l.mvp.MvpView;

import java.util.List;

public final class SubListConsumer implements io.reactivex.functions.Consumer {
    public final SubPresenter owner;
    public final List list;

    @Override
    public final void accept(Object value) {
        SubPresenter owner = this.owner;
        List list = this.list;
        Object o = value;
        // The emitted value is cast to List, so any other type throws ClassCastException. The view
        // must implement SubView; with no view the call is skipped.
        List result = (List) o;
        MvpView view = owner.view;
        if (view != null) {
            ((SubView) view).showProducts(list);
        }
    }

    public SubListConsumer(SubPresenter owner, List list) {
        this.owner = owner;
        this.list = list;
    }
}
