/*
 * Shows download and upload speed on the home screen while the VPN is connected. It registers
 * itself as a TrafficMonitor byte-count listener only in the connected state: setupViews checks
 * the presenter once, and later state changes arrive through a "vpn_state" subscription and
 * onConnectStateChanged. Each byte-count report is formatted from its per-interval deltas and
 * handed to updateSpeed through View.post. onDestroyView removes the listener and the subscription
 * together.
 */
package com.dradatro.app.anyvpn.ui.home;

import android.content.res.Resources;
import android.widget.TextView;

import butterknife.BindView;

import com.app.any.vpn.R;
import com.base.vpn.IVPN;

import base.android.utils.TrafficMonitor;
import base.common.util.event.EventCenter;
import app.mvp.base.core.MvpPresenter;
import app.ui.home.listeners.ConnectPresenterBase;
import app.ui.home.listeners.ConnectView;
import app.ui.home.listeners.NetworkSpeedObserver;
import d.l.a.b.l.mvp.BaseMvpFragment;
import d.l.a.b.l.mvp.BasePresenter;
import io.reactivex.disposables.Disposable;

import app.vpn.launch.VpnServiceBridge;

/**
 * 首页网络速度显示
 */
public class NetworkSpeedFragment extends BaseMvpFragment implements ConnectView,
        IVPN.ByteCountListener {
    @BindView(R.id.qs)
    public TextView tvSpeedDownload;
    @BindView(R.id.qt)
    public TextView tvSpeedUpload;
    public Disposable stateSubscription;

    @Override
    public void updateByteCount(long in, long out, long diffIn, long diffOut) {
        try {
            // A detached fragment drops the report, since it has no resources or views to use.
            if (isDetached()) {
                return;
            }

            Resources res = getResources();
            String format = getString(R.string.mp);
            final String down = String.format(format,
                    VpnServiceBridge.formatByteCount(diffIn, true, res));
            final String up = String.format(format,
                    VpnServiceBridge.formatByteCount(diffOut, true, res));

            tvSpeedDownload.post(new Runnable() {
                @Override
                public void run() {
                    updateSpeed(down, up);
                }
            });
        } catch (Exception e) {
            // On any failure this fragment stops listening; other traffic listeners keep their
            // updates.
            TrafficMonitor.Holder.INSTANCE.stop(this);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.c0;
    }

    @Override
    public void setupViews() {
        // 1: 已连接, 0: 未连接
        if (((ConnectPresenterBase) getPresenter()).isConnected()) {
            startTrafficMonitor(1);
        } else {
            startTrafficMonitor(0);
        }

        // Kept so that onDestroyView can unsubscribe it.
        stateSubscription = EventCenter.instance.subscribe("vpn_state",
                new NetworkSpeedObserver(this));
    }

    @Override
    public void onDestroyView() {
        // The view goes: the traffic listener and the state subscription go with it.
        TrafficMonitor.Holder.INSTANCE.stop(this);
        EventCenter.instance.unsubscribe(stateSubscription);
        super.onDestroyView();
    }

    public final void startTrafficMonitor(int state) {
        // Only state 1 adds the listener; every other state leaves registration unchanged here.
        if (state == 1) {
            TrafficMonitor.Holder.INSTANCE.addListener(this);
        }
    }

    public void onConnectStateChanged(int state) {
        // State 1 registers and state 0 unregisters; states 2 and 3 change nothing.
        startTrafficMonitor(state);
        // Disconnected: the speed updates stop.
        if (state == 0) {
            TrafficMonitor.Holder.INSTANCE.stop(this);
        }
    }

    @Override
    public MvpPresenter getPresenter() {
        BasePresenter presenter = getBasePresenter();
        // Returns null whenever the base presenter is not a ConnectPresenterBase.
        return presenter instanceof ConnectPresenterBase ? (ConnectPresenterBase) presenter : null;
    }

    @Override
    public MvpPresenter createPresenter() {
        return new BasePresenter<>();
    }

    @Override
    public void updateSpeed(String down, String up) {
        if (isDetached()) {
            return;
        }

        // The up and down arrows prefix the formatted rates.
        tvSpeedUpload.setText("\u2191" + up);
        tvSpeedDownload.setText("\u2193" + down);
    }
}
