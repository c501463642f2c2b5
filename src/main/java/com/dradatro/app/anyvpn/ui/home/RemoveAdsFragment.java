/*
 * Shows a remove-ads banner whose whole view starts the purchase flow through
 * RemoveAdsClickListener, backed by a PurchaseAwareHomePresenter. Each resume queries the details
 * of six subscription products, and each stop disconnects the billing client. A successful result
 * hides the banner, clears loaded ads and posts "REMOVE_AD_NOW". A failed purchase reloads ads,
 * shows a toast, and may stop a VPN connection that is on a pro server before choosing another
 * server.
 */
package com.dradatro.app.anyvpn.ui.home;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.app.any.vpn.R;

import base.common.util.event.EventCenter;
import app.mvp.base.core.MvpPresenter;
import base.vpn.app.module.ads.manager.AdManager;
import app.vpn.manager.ServerManager;
import app.vpn.manager.VpnManager;
import app.vpn.network.ServerInfo;
import app.ui.home.listeners.PremiumView;
import app.ui.home.listeners.PurchaseAwareHomePresenter;
import app.ui.home.listeners.RemoveAdsClickListener;
import d.l.a.b.l.mvp.BaseMvpFragment;

import java.util.Arrays;

/**
 * 移除广告提示及关闭操作
 */
public class RemoveAdsFragment extends BaseMvpFragment implements PremiumView {
    /**
     * The root view, kept so that purchase results can toggle its visibility; it is null until
     * onViewCreated.
     */
    public View removeAdsView;

    @Override
    public int getLayoutId() {
        return R.layout.c2;
    }

    @Override
    public void setupViews() {
        // NONE OP
    }

    @Override
    public MvpPresenter createPresenter() {
        return new PurchaseAwareHomePresenter(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.setOnClickListener(new RemoveAdsClickListener(this));
        removeAdsView = view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (null != presenter) {
            PurchaseAwareHomePresenter homePresenter = (PurchaseAwareHomePresenter)
                    presenter;
            // Queries six product ids of type "subs" on every resume, because onStop disconnects
            // the client.
            homePresenter.billingClient.querySkuDetails(Arrays.asList("vpn.subs.week01.premium",
                            "vpn.subs.week01", "vpn.subs.month01.premium", "vpn.subs.month01",
                            "vpn.subs.month12.premium", "vpn.subs.month12"),
                    "subs");
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (null != presenter) {
            PurchaseAwareHomePresenter homePresenter = (PurchaseAwareHomePresenter) presenter;
            homePresenter.billingClient.disconnect();
        }
    }

    @Override
    public void onRemoveAdsResult(boolean removeAdsSuccess) {
        // Success hides the banner, clears ads and posts "REMOVE_AD_NOW" with no payload. Failure
        // only makes the banner visible. Before the view exists, nothing happens.
        if (null != removeAdsView) {
            removeAdsView.setVisibility(removeAdsSuccess ? View.GONE :
                    View.VISIBLE);
            if (removeAdsSuccess) {
                AdManager.Holder.INSTANCE
                        .clearAds();
                EventCenter.instance.post("REMOVE_AD_NOW", null);
            }
        }
    }

    @Override
    public void onPurchaseFailed(String failReason) {
        AdManager.Holder.INSTANCE
                .loadAds();
        Toast.makeText(context, R.string.no, Toast.LENGTH_SHORT).show();

        try {
            // Only when connected: a pro current server is stopped, then "update_server" is posted
            // with a server picked from filterByTier(2). Any Throwable here is swallowed.
            if (VpnManager.instance.isConnected()) {
                ServerInfo currentServer = ServerManager.instance.getCurrentServer();
                if (null != currentServer && currentServer.isPro) {
                    VpnManager.instance.stopVpn(false);
                }
                EventCenter.instance.post("update_server",
                        ServerManager.instance.selectServer(
                                ServerManager.instance.filterByTier(2), false));
            }
        } catch (Throwable e) {
        }
    }
}
