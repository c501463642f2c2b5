/*
 * Hosts the server list fragments in a ViewPager with one tab, or two tabs when
 * ServerManager.filterByTier(3) returns servers, and hides the tab strip in the one-tab case. The
 * refresh menu item either offers to stop a connected VPN or posts "server_refresh" with the
 * current tab index, which ServerListFragment subscribes to. On the first resume after the pager
 * has an adapter it switches to the last tab when the current server is pro, and every resume
 * shows or dismisses the loading indicator from VpnManager's pending-update flag. Certificate
 * download subscriptions live in one CompositeDisposable that onDestroy disposes.
 */
package com.dradatro.app.anyvpn.ui.servers;

import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.app.any.vpn.R;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.dradatro.app.anyvpn.ui.dialog.SingleRoundDialog;

import base.common.util.event.EventCenter;
import app.vpn.manager.ServerManager;
import app.vpn.manager.VpnManager;
import app.vpn.network.ServerInfo;
import app.vpn.ui.listener.BaseMvpActivity;
import d.l.a.b.l.dialog.CustomDialog;
import core.vpn.client.app.ui.servers.AllServersFragment;
import com.dradatro.app.anyvpn.ui.servers.callbacks.CertDownloadStartListener;
import com.dradatro.app.anyvpn.ui.servers.callbacks.CertDownloadEndListener;
import core.vpn.client.app.ui.servers.VipServersFragment;

import io.reactivex.disposables.CompositeDisposable;

public class ServerListTabActivity extends BaseMvpActivity {

    @BindView(R.id.ru)
    public SmartTabLayout viewPagerTab;
    @BindView(R.id.rt)
    public ViewPager viewPager;

    /**
     * Set on the first qualifying resume so the tab jump in onResume runs only once and later
     * resumes keep the tab the user chose.
     */
    public boolean tabsLoaded;
    /**
     * Created with the field so initData can add to it.
     */
    public CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public void initData() {
        if (ServerManager.instance.filterByTier(3).isEmpty()) {
            FragmentManager fm = this.getSupportFragmentManager();
                FragmentPagerItems.Creator creator = FragmentPagerItems.with(this);
                creator.add(R.string.l5, AllServersFragment.class);
                FragmentPagerItems items = creator.create();
                FragmentPagerItemAdapter adapter = new FragmentPagerItemAdapter(fm, items);
            viewPager.setAdapter(adapter);

            // With a single tab the strip is hidden and never bound to the pager.
            viewPagerTab.setVisibility(View.GONE);
        } else {
            FragmentManager fm = this.getSupportFragmentManager();
                FragmentPagerItems.Creator creator = FragmentPagerItems.with(this);
                creator.add(R.string.l5, AllServersFragment.class);
                creator.add(R.string.l6, VipServersFragment.class);
                FragmentPagerItems items = creator.create();
                FragmentPagerItemAdapter adapter = new FragmentPagerItemAdapter(fm, items);
            viewPager.setAdapter(adapter);
            // Only the two-tab case links the strip to the pager.
            viewPagerTab.setViewPager(viewPager);
        }
        
        // The certificate download events show and dismiss the loading dialog. Both
        // subscriptions are disposed together in onDestroy.
        disposables.add(EventCenter.instance.subscribe("download_cert_end", new CertDownloadEndListener(this)));
        disposables.add(EventCenter.instance.subscribe("download_cert_start", new CertDownloadStartListener(this)));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.b, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (disposables != null) {
            disposables.dispose();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == R.id.ml) {
            if (VpnManager.instance.isConnected()) {
                final SingleRoundDialog dialog = new SingleRoundDialog(this, R.string.dv);
                dialog.show();
                dialog.listener = new CustomDialog.Listener() {
                    @Override
                    public void onConfirm() {
                        // Only a confirmed dialog stops the VPN; cancel just closes it.
                        VpnManager.instance.stopVpn(false);
                        dialog.dismiss();
                    }

                    @Override
                    public void onCancel() {
                        dialog.dismiss();
                    }
                };
                dialog.show();
            } else if (!VpnManager.instance.serverUpdatePending) {
                // Index 0 is the all-servers tab and 1 the VIP tab when both exist; no event is
                // posted while an update is pending.
                EventCenter.instance.post("server_refresh", viewPager.getCurrentItem());
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The adapter is set in initData, so these checks keep the tab jump from running before
        // the pager is ready.
        if (!tabsLoaded && viewPager != null && viewPager.getAdapter() != null) {
            ServerInfo serverInfo = ServerManager.instance.getCurrentServer();
            tabsLoaded = true;
            if (serverInfo != null && serverInfo.isPro) {
                // getCount() is one past the last index and ViewPager clamps it, e.g. a count of 2
                // lands on index 1, the VIP tab, while one tab stays on 0.
                viewPager.setCurrentItem(viewPager.getAdapter().getCount());
            }
        }

        // The loading indicator shows on every resume while a server update is pending.
        if (VpnManager.instance.serverUpdatePending) {
            showLoading();
        } else {
            dismissLoading();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.ae;
    }

    @Override
    public int getTitleResId() {
        return R.string.ac;
    }

}
