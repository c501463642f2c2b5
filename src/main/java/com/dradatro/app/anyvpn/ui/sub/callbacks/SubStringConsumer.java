/*
 * Consumer that, on each emission, shows the message text and flag fixed at construction through
 * showMessage on the presenter's view.
 */
package com.dradatro.app.anyvpn.ui.sub.callbacks;

import d.l.a.b.l.mvp.MvpView;

public final class SubStringConsumer implements io.reactivex.functions.Consumer {
    public final SubPresenter owner;
    public final String text;
    public final boolean flag;

    @Override
    public final void accept(Object value) {
        SubPresenter owner = this.owner;
        String text = this.text;
        boolean flag = this.flag;
        Object o = value;
        // A non-String emission throws ClassCastException here before anything is shown. The view
        // must implement SubView; with no view the message is skipped.
        String str = (String) o;
        MvpView view = owner.view;
        if (view != null) {
            ((SubView) view).showMessage(text, flag);
        }
    }

    public SubStringConsumer(SubPresenter owner, String text,
        boolean flag) {
        this.owner = owner;
        this.text = text;
        this.flag = flag;
    }
}
