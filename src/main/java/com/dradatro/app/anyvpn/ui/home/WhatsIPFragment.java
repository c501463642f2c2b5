/*
 * Shows where the current connection appears to come from. setupViews subscribes to the "ip_info"
 * and "vpn_state" events with handlers bound to this fragment, then fetches IP info once,
 * delivering success or error to handlers on the main thread. showLocation turns a location's
 * country code into a name from ServerManager and puts it into the localized title. The
 * subscriptions are released in onDestroyView, and tapping the info layout opens LocationActivity.
 */
package com.dradatro.app.anyvpn.ui.home;

import base.common.util.event.EventCenter;

import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.app.any.vpn.R;
import com.dradatro.app.anyvpn.ui.location.LocationActivity;

import app.ui.home.listeners.IpInfoConsumer;
import app.ui.home.listeners.IpInfoErrorHandler;
import app.ui.home.listeners.IpInfoSuccessHandler;
import vpn.client.app.core.ui.listeners.IpInfoView;
import app.ui.home.listeners.IpStatusHandler;
import app.vpn.manager.ServerManager;
import app.vpn.network.ConnectionLogger;
import app.vpn.server.GeoLocation;
import app.util.common.AppUtils;
import app.mvp.base.core.MvpPresenter;
import d.l.a.b.l.mvp.BaseMvpFragment;
import d.l.a.b.l.mvp.BasePresenter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

public class WhatsIPFragment extends BaseMvpFragment implements IpInfoView {

    @BindView(R.id.ib)
    public RelativeLayout ipInfoLayout;

    @BindView(R.id.ra)
    public TextView tvLocationBtn;

    @BindView(R.id.rb)
    public TextView tvLocationTitle;

    /**
     * Subscriptions created in setupViews and released in onDestroyView.
     */
    public Disposable vpnStateSubscription;

    public Disposable ipInfoSubscription;

    @Override
    public int getLayoutId() {
        return R.layout.c6;
    }

    @Override
    public MvpPresenter createPresenter() {
        return new BasePresenter();
    }

    @Override
    public void setupViews() {
        ipInfoSubscription = EventCenter.instance.subscribe("ip_info", new IpInfoConsumer(this));
        vpnStateSubscription = EventCenter.instance.subscribe("vpn_state", new IpStatusHandler(this));

        loadIpInfo(this);
    }

    /**
     * Takes the target view as a parameter, so the result handlers are bound to whichever
     * IpInfoView is passed; the subscription is not stored.
     */
    public void loadIpInfo(IpInfoView fragment) {
        ConnectionLogger.fetchIpInfo()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new IpInfoSuccessHandler(fragment),
                        new IpInfoErrorHandler(fragment));

    }

    public void showLocation(GeoLocation location) {
        // Ignored when the fragment is detached or no location is given.
        if (isDetached() || location == null) {
            return;
        }

        String countryCode = location.country;
        String countryName = ServerManager.instance.countryNames.get(countryCode);
        // A country code with no known name, or an empty one, leaves the title unchanged.
        if (!TextUtils.isEmpty(countryName)) {
            String title = String.format(getString(R.string.h1), countryName);
            tvLocationTitle.setText(title);
        }
    }

    @Override
    public void onDestroyView() {
        // Pairs with the subscriptions made in setupViews, so no event reaches this fragment after
        // its view is destroyed.
        EventCenter.instance.unsubscribe(vpnStateSubscription);
        EventCenter.instance.unsubscribe(ipInfoSubscription);

        super.onDestroyView();
    }

    @OnClick(R.id.ib)
    public void onViewClicked(View view) {
        AppUtils.openActivity(getContext(), LocationActivity.class);
    }
}
