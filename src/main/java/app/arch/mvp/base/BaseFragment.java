/*
 * Gives each fragment subclass a presenter lifecycle. onCreate asks createPresenter for a
 * presenter and attaches the fragment to it, and onDestroy detaches it. getBasePresenter instead
 * reaches the presenter of the hosting BaseActivity.
 */
package app.arch.mvp.base;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.mvp.base.core.BaseActivity;
import app.mvp.base.core.MvpPresenter;
import d.l.a.b.l.mvp.BasePresenter;
import d.l.a.b.l.mvp.MvpView;

/**
 * Creates the fragment's own presenter (createPresenter) and attaches the fragment to it;
 * getBasePresenter() is the host activity's presenter.
 */
public abstract class BaseFragment<V extends MvpView, P extends MvpPresenter> extends Fragment implements MvpView {
    public MvpPresenter presenter;

    public MvpPresenter createPresenter() {
        return null;
    }

    public MvpPresenter getPresenter() {
        return presenter;
    }

    public BasePresenter<?> getBasePresenter() {
        FragmentActivity activity = getActivity();
        // Null when the fragment is detached (getActivity gives null), when the host is not a
        // BaseActivity, or when the host's presenter is not a BasePresenter.
        if (activity instanceof BaseActivity && ((BaseActivity) activity).presenter instanceof BasePresenter) {
            return (BasePresenter<?>) ((BaseActivity) activity).presenter;
        }
        return null;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created after super.onCreate, whereas BaseActivity creates its presenter before. The
        // default createPresenter returns null, and then nothing is attached here or detached in
        // onDestroy.
        presenter = createPresenter();
        if (presenter != null) {
            presenter.attachView(this);
        }
    }

    @Override
    public void onDestroy() {
        if (presenter != null) {
            presenter.detachView(false);
        }
        super.onDestroy();
    }
}
