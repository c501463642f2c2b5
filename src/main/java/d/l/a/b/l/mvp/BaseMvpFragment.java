/*
 * Base fragment for the MVP screens: it inflates the subclass layout, binds views with
 * ButterKnife, then calls setupViews once the view exists. It also holds the context while
 * attached and can find the host activity's presenter.
 */
package d.l.a.b.l.mvp;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import butterknife.ButterKnife;

import app.arch.mvp.base.BaseFragment;
import app.vpn.ui.listener.BaseMvpActivity;

public abstract class BaseMvpFragment<V extends MvpView, P extends BasePresenter<V>> extends BaseFragment<V, P> implements MvpView {
    /**
     * Set in onAttach and cleared in onDetach, so it is null before attach and after detach.
     */
    public Context context;
    public abstract int getLayoutId();
    public abstract void setupViews();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(getLayoutId(), container, false);
        ButterKnife.bind(this, view);
        return view;
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }
    @Override
    public void onDetach() {
        super.onDetach();
        this.context = null;
    }
    // 取宿主Activity的Presenter
    public BasePresenter getHostPresenter() {
        FragmentActivity activity = getActivity();
        if(activity instanceof BaseMvpActivity) {
            return (BasePresenter) ((BaseMvpActivity)activity).presenter;
        }
        return null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView has bound the views, so bound fields can be used in setupViews.
        setupViews();
    }
}
