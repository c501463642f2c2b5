/*
 * Binds the free connect screen's views for ConnectFragment and routes their clicks. The server
 * region row and the proxy-apps row open their screens for results 256 and 257 on the host
 * activity. The connect button calls back into connectOrPrepareVpn. updateCountry shows a server's
 * flag and name, guarded by null checks and a catch-all.
 */
package com.dradatro.app.anyvpn.ui.home;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.app.any.vpn.R;
import com.dradatro.app.anyvpn.ui.proxyapps.AppsManagerActivity;
import com.dradatro.app.anyvpn.ui.servers.ServerListTabActivity;
import com.dradatro.app.anyvpn.ui.views.ConnectButton;
import com.squareup.picasso.Picasso;

import app.util.common.AppUtils;
import app.vpn.network.ServerInfo;
import app.vpn.lib.core.ui.home.BaseConnectFragmentDelegate;
import com.squareup.picasso.RequestCreator;

public class FreeConnectFragmentDelegate extends BaseConnectFragmentDelegate {

    public FreeConnectFragmentDelegate(ConnectFragment fragment) {
        super(fragment);
    }

    @OnClick({R.id.no, R.id.m5})
    public void onViewClicked(View view) {
        // The activity is null outside attach, and clicks are then ignored.
        if (activity != null) {
            switch (view.getId()) {
                case R.id.no:
                    // 256 is the request code that ConnectFragment.onActivityResult checks for a
                    // chosen server.
                    AppUtils.openActivityForResult(activity, ServerListTabActivity.class, 256);
                    break;
                case R.id.m5:
                    AppUtils.openActivityForResult(activity, AppsManagerActivity.class, 257);
                    break;
            }
        }
    }

    @OnClick(R.id.es)
    public void onConnectClicked() {
        if (fragment != null) {
            ((ConnectFragment) fragment).connectOrPrepareVpn();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.bx;
    }

    public final void updateCountry(ServerInfo item) {
        try {
            // Returns when the fragment is missing or not added. Any error is swallowed, so a bad
            // item leaves the views unchanged.
            if (fragment == null || !fragment.isAdded()) return;
            //Flag
            if (countryFlag != null) {
                // Loads the flag from its asset path and shows a placeholder until the image
                // arrives.
                RequestCreator request = Picasso.get().load(item.getCountryFlagAssetsPath());
                request.placeholder(R.drawable.j2);
                request.into(countryFlag, null);
            }
            //Name
            if (countryName != null && !TextUtils.isEmpty(item.getCountryName())) {
                countryName.setText(item.getCountryName());
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Bound by ConnectFragment.onViewCreated and null until then, which is why updateCountry
     * checks them.
     */
    @BindView(R.id.no)
    public LinearLayout serverRegionLayout;
    @BindView(R.id.m5)
    public LinearLayout proxyAppLayout;
    @BindView(R.id.fg)
    public ImageView countryFlag;
    @BindView(R.id.fh)
    public TextView countryName;
    @BindView(R.id.es)
    public ConnectButton connectButton;
}
