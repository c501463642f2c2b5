/*
 * Consumer that, on each emission, passes the list and flag fixed at construction to showSkus on
 * the presenter's view, if one is attached.
 */
package com.dradatro.app.anyvpn.ui.sub.callbacks;

import d.l.a.b.l.mvp.MvpView;

import java.util.List;

public final class SubListFlagConsumer implements io.reactivex.functions.Consumer {
    public final SubPresenter owner;
    public final List list;
    public final boolean flag;

    @Override
    public final void accept(Object value) {
        SubPresenter owner = this.owner;
        List list = this.list;
        boolean flag = this.flag;
        Object o = value;
        // The emission must be a List or this cast throws ClassCastException before anything is
        // shown. The attached view must implement SubView; with no view, nothing is shown.
        List result = (List) o;
        MvpView view = owner.view;
        if (view != null) {
            ((SubView) view).showSkus(list, flag);
        }
    }

    public SubListFlagConsumer(SubPresenter owner, List list,
        boolean flag) {
        this.owner = owner;
        this.list = list;
        this.flag = flag;
    }
}
