/*
 * Hosts the connect-mode picker through a DefaultConnectModeFragmentDelegate made in onCreateView,
 * which also supplies the layout. onViewCreated hands mode selections from the delegate's view to
 * a ModeSelectionListener. It also subscribes a ConnectModeObserver to "vpn_state", which
 * onDestroyView unsubscribes. The delegate holds the activity only between onAttach and onDetach.
 */
package com.dradatro.app.anyvpn.ui.home;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.app.any.vpn.R;

import base.common.util.event.EventCenter;
import app.mvp.base.core.MvpPresenter;
import d.l.a.b.l.mvp.BaseMvpFragment;
import d.l.a.b.l.mvp.BasePresenter;
import app.ui.home.listeners.ConnectModeFragmentDelegate;
import app.ui.home.listeners.ConnectModeObserver;
import app.ui.home.listeners.ConnectPresenterBase;
import app.ui.home.listeners.ConnectView;
import app.vpn.lib.core.ui.home.DefaultConnectModeFragmentDelegate;
import app.vpn.lib.core.ui.home.ModeSelectionListener;
import io.reactivex.disposables.Disposable;

public class ConnectModeFragment extends BaseMvpFragment implements ConnectView {
    public ConnectModeFragmentDelegate modeDelegate;
    public Disposable stateSubscription;

    @Override
    public int getLayoutId() {
        // Needs modeDelegate, which onCreateView assigns right before inflating.
        return modeDelegate.getLayoutId();
    }

    @Override
    public void setupViews() {

    }

    @Override
    public ConnectPresenterBase getPresenter() {
        ConnectPresenterBase presenterBase = null;
        BasePresenter<?> presenter = getBasePresenter();
        // Null unless the base presenter is a ConnectPresenterBase.
        if (presenter instanceof ConnectPresenterBase) {
            presenterBase = (ConnectPresenterBase) presenter;
        }
        return presenterBase;
    }

    @Override
    public MvpPresenter createPresenter() {
        return new BasePresenter<>();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (modeDelegate != null) {
            // Only a delegate that already exists gets the activity here.
            modeDelegate.activity = activity;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        modeDelegate = new DefaultConnectModeFragmentDelegate(this);
        View view = inflater.inflate(getLayoutId(), container, false);
        //Bind view
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (modeDelegate != null) {
            //清除Activity
            modeDelegate.activity = null;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (modeDelegate != null) {
            //直接进行绑定
            DefaultConnectModeFragmentDelegate delegate = (DefaultConnectModeFragmentDelegate) modeDelegate;
            // The mode view is looked up by id here rather than bound with ButterKnife, then given
            // a listener that holds the delegate.
            delegate.modeView = view.findViewById(R.id.et);
            delegate.modeView.setOnModeSelection(new ModeSelectionListener(delegate));
        }
        // Subscribes to VPN state on every view creation; onDestroyView unsubscribes.
        stateSubscription = EventCenter.instance.subscribe("vpn_state", new ConnectModeObserver(this));
    }

    @Override
    public void onDestroyView() {
        // Unsubscribes before the view is torn down, so the observer does not outlive the view it
        // updates.
        EventCenter.instance.unsubscribe(stateSubscription);
        super.onDestroyView();
    }
}
