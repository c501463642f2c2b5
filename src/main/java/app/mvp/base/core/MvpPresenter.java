package app.mvp.base.core;

import d.l.a.b.l.mvp.MvpView;

/**
 * What a screen creates and attaches itself to.
 */
public interface MvpPresenter<V extends MvpView> {
    void attachView(V view);

    /**
     * Both base screens here always pass false.
     */
    void detachView(boolean retainInstance);
}
