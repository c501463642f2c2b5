/*
 * Shows the connect screen through a FreeConnectFragmentDelegate, created in onCreateView, which
 * supplies the layout, binds its own views and handles clicks. Connecting first checks the
 * connectAllowed flag of VpnManager, then uses VpnService.prepare for system consent. The
 * presenter connects once consent exists or onActivityResult reports it granted. Two EventCenter
 * subscriptions keep the screen current: "update_server" from setupViews until onDetach, and
 * "vpn_state" from onViewCreated until onDestroyView. onResume and a server-list result both
 * refresh the shown country.
 */
package com.dradatro.app.anyvpn.ui.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.VpnService;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.app.any.vpn.R;
import com.dradatro.app.anyvpn.ui.dialog.SingleRoundDialog;
import d.l.a.b.l.dialog.CustomDialog;

import base.common.util.event.EventCenter;
import app.mvp.base.core.MvpPresenter;
import app.vpn.manager.ServerManager;
import app.vpn.manager.VpnManager;
import app.vpn.network.ServerInfo;
import d.l.a.b.l.mvp.BaseMvpFragment;
import d.l.a.b.l.mvp.BasePresenter;
import app.vpn.lib.core.ui.home.BaseConnectFragmentDelegate;
import app.ui.home.listeners.ConnectPresenterBase;
import app.ui.home.listeners.ConnectView;
import app.ui.home.listeners.ServerSelectedListener;
import app.ui.home.listeners.FreeConnectClickableObserver;

import io.reactivex.disposables.Disposable;

public class ConnectFragment extends BaseMvpFragment implements ConnectView {
    /**
     * Replaced on every onCreateView and cast to FreeConnectFragmentDelegate wherever its own
     * methods are needed.
     */
    public BaseConnectFragmentDelegate delegate;
    public Disposable serverSubscription;
    public Disposable stateSubscription;

    @Override
    public int getLayoutId() {
        // Reads the delegate, so it works only after onCreateView has assigned it, which happens
        // just before the inflate call.
        return delegate.getLayoutId();
    }

    @Override
    public void setupViews() {
        // Dropping the earlier subscription first means repeated setupViews calls leave exactly
        // one server listener.
        if (serverSubscription != null) {
            //取消之前的订阅
            EventCenter.instance.unsubscribe(serverSubscription);
        }
        //订阅服务器更新
        serverSubscription = EventCenter.instance.subscribe("update_server", new ServerSelectedListener(this));
    }

    @Override
    public ConnectPresenterBase getPresenter() {
        ConnectPresenterBase presenterBase = null;
        BasePresenter<?> presenter = getBasePresenter();
        // Any presenter that is not a ConnectPresenterBase yields null.
        if (presenter instanceof ConnectPresenterBase) {
            presenterBase = (ConnectPresenterBase) presenter;
        }
        return presenterBase;
    }

    /**
     * 显示提示弹窗
     */
    @Override
    public void showLockedDialog() {
        SingleRoundDialog dialog = SingleRoundDialog.create(getActivity(), R.string.ds);
        // The listener finishes the host activity on confirm and only dismisses on cancel.
        dialog.listener = new LockedDialogListener(this, dialog);
        dialog.show();
    }

    public void connectOrPrepareVpn() {
        // Blocked only when connecting is disallowed and no connection exists; an active
        // connection still passes through to the consent step.
        if (!VpnManager.instance.connectAllowed && !VpnManager.instance.isConnected()) {
            SingleRoundDialog dialog = SingleRoundDialog.create(getActivity(), R.string.ds);
            dialog.listener = new LockedDialogListener(this, dialog);
            dialog.show();
        } else {
            Context context = getContext();
            if (context == null) {
                return;
            }
            // Returns null when the app already holds VPN consent, otherwise an intent for the
            // system consent screen.
            Intent intent = VpnService.prepare(context);
            if (intent != null) {
                // 45632 is the request code that onActivityResult checks for the consent result.
                startActivityForResult(intent, 45632);
            } else {
                //已授权,直接连接
                // Assumes the presenter is a ConnectPresenterBase. A null presenter here would
                // throw.
                getPresenter().connect();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 45632) {
            // Only RESULT_OK connects; a refused consent leaves everything as it was.
            if (resultCode == Activity.RESULT_OK) {
                //已授权则进行连接
                getPresenter().connect();
            }
        } else {
            //其他事件结果分发
            if (delegate != null) {
                // The cast relies on onCreateView always creating this delegate type.
                FreeConnectFragmentDelegate freeDelegate = (FreeConnectFragmentDelegate) delegate;
                // Request code 256 is the server list opened by the delegate. The chosen server
                // id picks the server whose country is shown, and lookup errors are ignored.
                if (requestCode == 256 && resultCode == Activity.RESULT_OK && data != null) {
                    try {
                        // A missing extra gives id 0, and a lookup that finds no server leaves the
                        // country unchanged.
                        int serverId = data.getIntExtra("COUNTRY_FLAG_EXTRA", 0);
                        ServerInfo server = ServerManager.instance.findServerById(serverId);
                        if (server != null) {
                            freeDelegate.updateCountry(server);
                        }
                    } catch (Exception ignored) {
                    }
                }
            }
        }
    }

    @Override
    public MvpPresenter createPresenter() {
        return new BasePresenter<>();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (delegate != null) {
            // Click handlers of the delegate do nothing while its activity is null, so this
            // enables them.
            delegate.activity = activity;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A new delegate per view creation; getLayoutId on the next line reads its layout.
        delegate = new FreeConnectFragmentDelegate(this);
        View view = inflater.inflate(getLayoutId(), container, false);
        //Bind view
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (delegate != null) {
            //清除Activity
            delegate.activity = null;
        }
        // Clearing the subscription here pairs with setupViews, which subscribes again on the next
        // setup.
        if (serverSubscription != null) {
            //取消订阅服务器更新
            EventCenter.instance.unsubscribe(serverSubscription);
            serverSubscription = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (delegate != null) {
            // Re-shows the current server's country on every resume, for example after returning
            // from another screen.
            ServerInfo server = ServerManager.instance.getCurrentServer();
            if (server != null) {
                ((FreeConnectFragmentDelegate) delegate).updateCountry(server);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (delegate != null) {
            FreeConnectFragmentDelegate freeDelegate = (FreeConnectFragmentDelegate) delegate;
            // The fragment is bound in onCreateView and the delegate here, both to the same view,
            // before the state observer is given the delegate.
            ButterKnife.bind(freeDelegate, view);
            stateSubscription = EventCenter.instance.subscribe("vpn_state", new FreeConnectClickableObserver(freeDelegate));
        }
    }

    @Override
    public void onDestroyView() {
        // The state subscription lives as long as the view it updates.
        EventCenter.instance.unsubscribe(stateSubscription);
        super.onDestroyView();
    }

    /**
     * The locked dialog: confirming closes the app, cancelling only the dialog.
     */
    public static final class LockedDialogListener implements CustomDialog.Listener {
        public final ConnectFragment fragment;
        public final SingleRoundDialog dialog;

        public LockedDialogListener(ConnectFragment fragment, SingleRoundDialog dialog) {
            this.fragment = fragment;
            this.dialog = dialog;
        }

        @Override
        public void onConfirm() {
            dialog.dismiss();
            // getActivity is null once detached, in which case confirm only dismisses.
            if (fragment.getActivity() != null) {
                fragment.getActivity().finish();
            }
        }

        @Override
        public void onCancel() {
            dialog.dismiss();
        }
    }
}
