package d.l.a.b.l.mvp;

import app.mvp.base.core.MvpPresenter;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

/**
 * Holds the attached view; foreground is set by the screen while it is resumed.
 */
public class BasePresenter<V extends MvpView> implements MvpPresenter<V> {
    /**
     * Null after detachView until attachView sets it again.
     */
    public V view;
    public boolean foreground;
    public ArrayList<Disposable> disposables = new ArrayList<>();

    @Override
    public void attachView(V view) {
        this.view = view;
    }

    /**
     * Disposes what the presenter subscribed while attached.
     */
    @Override
    public void detachView(boolean retainInstance) {
        view = null;
        // Disposes before clearing, so no pending emission reaches the detached view. The emptied
        // list can then be reused after the next attach.
        for (Disposable disposable : disposables) {
            disposable.dispose();
        }
        disposables.clear();
    }
}
