/*
 * Runs the home screen: a navigation drawer, a connect fragment and a speed fragment, with a
 * FreeConnectPresenter that reports back through the ConnectView methods. initData wires the
 * toolbar, drawer, menu listener and one event subscription, then turns the presenter's connection
 * state into a first updateVpnState call. updateVpnState is the central step: it redraws the
 * connect button held by the connect fragment's delegate and rebroadcasts the state as a
 * "vpn_state" event. onResume may show an update prompt built from a stored JSON description.
 * onActivityResult sends each result to the fragment, the presenter, an ad flow or the active VPN
 * backend.
 */
package com.dradatro.app.anyvpn.ui.home;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.BindView;

import com.app.any.vpn.R;
import com.google.android.material.navigation.NavigationView;
import com.dradatro.app.anyvpn.VPNApplication;
import com.dradatro.app.anyvpn.ads.provider.OpenAdProvider;
import com.dradatro.app.anyvpn.core.PlaceHolderService;
import com.dradatro.app.anyvpn.ui.RateUsActivity;
import com.dradatro.app.anyvpn.ui.SplashActivity;
import com.dradatro.app.anyvpn.ui.dialog.SingleRoundDialog;
import com.dradatro.app.anyvpn.ui.location.LocationActivity;
import com.dradatro.app.anyvpn.ui.questions.FAQActivity;
import com.dradatro.app.anyvpn.ui.settings.SettingsActivity;
import com.dradatro.app.anyvpn.ui.sub.SubActivity;
import com.dradatro.app.anyvpn.ui.user.AccountActivity;
import com.dradatro.app.anyvpn.ui.views.ConnectButton;

import app.util.common.AppUtils;
import base.common.util.event.EventCenter;
import app.json.JsonUtils;
import app.ads.loader.BaseAd;
import app.ads.close.CloseAdListener;
import base.vpn.app.module.ads.manager.AdManager;
import base.vpn.app.module.backend.VpnBackend;
import base.vpn.app.module.entity.VersionInfo;
import app.vpn.manager.ServerManager;
import app.vpn.manager.VpnManager;
import app.vpn.network.ConfigStore;
import app.vpn.network.ServerInfo;
import app.vpn.ui.listener.BaseMvpActivity;
import d.l.a.b.l.dialog.CustomDialog;
import d.l.a.b.l.dialog.MessageDialog;
import base.vpn.app.module.ui.home.ActionClickListener;
import base.vpn.app.module.ui.home.AdServerListener;
import app.vpn.lib.core.ui.home.BaseConnectFragmentDelegate;
import app.ui.home.listeners.ConnectPresenterBase;
import app.ui.home.listeners.ConnectView;
import app.ui.home.listeners.DisconnectToastTask;
import app.ui.home.listeners.FreeConnectPresenter;
import base.vpn.app.module.ui.home.LayoutChangeListener;
import app.ui.home.listeners.MainDrawerClickListener;
import app.ui.home.listeners.ServerPullEndObserver;
import app.ui.home.listeners.PackageDialogListener;
import app.ui.home.listeners.ServerSwitchDialogListener;
import d.l.a.b.l.mvp.BasePresenter;

import io.reactivex.disposables.CompositeDisposable;

import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * 首页
 */
public class MainActivity extends BaseMvpActivity implements ConnectView,
        NavigationView.OnNavigationItemSelectedListener {
    /**
     * Closed by every drawer item, by the location toolbar item, and by Back when it is open.
     */
    @BindView(R.id.gg)
    public DrawerLayout drawer;
    @BindView(R.id.ky)
    public NavigationView navView;

    /**
     * Created in initData and used by updateVpnState for the delayed disconnect toast; onDestroy
     * clears its pending callbacks.
     */
    public Handler handler;

    public ActionBarDrawerToggle drawerToggle;

    /**
     * Set once in initData by a trial inflation; it decides whether the location menu item is
     * shown and whether that item opens LocationActivity or shows a toast.
     */
    public boolean locationPageAvailable;

    /**
     * Both are looked up by id in initData and may be null, so updateVpnState, updateSpeed and
     * onActivityResult check them before use.
     */
    public ConnectFragment connectFragment;
    public NetworkSpeedFragment networkSpeedFragment;

    /**
     * Holds the last update prompt so onResume can dismiss it before building a new one, which
     * keeps at most one prompt on screen.
     */
    public MessageDialog versionDialog;

    /**
     * Shared singleton taken in initData; onActivityResult forwards results to its active backend,
     * and onDestroy releases it.
     */
    public VpnManager vpnManager;

    /**
     * Holds the "download_cert_end" subscription; onDestroy disposes it.
     */
    public CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public int getLayoutId() {
        return R.layout.a7;
    }

    @Override
    public BasePresenter createPresenter() {
        return new FreeConnectPresenter(this);
    }

    @Override
    public void initData() {
        // Must exist before anything can call updateVpnState, because state 20 posts a delayed
        // task to it.
        handler = new Handler();

        toolbar.setNavigationOnClickListener(new MainDrawerClickListener(this));

        drawerToggle = new ActionBarDrawerToggle(
                this, drawer, R.string.j4, R.string.bo);
        drawer.addDrawerListener(drawerToggle);

        vpnManager = VpnManager.instance;

        navView.setNavigationItemSelectedListener(this);
        View headerView = findViewById(R.id.dy);
        if (null != headerView) {
            headerView.setOnClickListener(new ActionClickListener(this));
        }

        // The returned disposable goes into disposables so that the ServerPullEndObserver stops
        // receiving events when the screen is destroyed.
        disposables.add(EventCenter.instance.subscribe("download_cert_end",
                new ServerPullEndObserver(this)));

        // Both fragments are looked up before the updateVpnState call below, which draws into the
        // connect fragment's button.
        connectFragment = (ConnectFragment) getSupportFragmentManager()
                .findFragmentById(R.id.ex);

        networkSpeedFragment = (NetworkSpeedFragment) getSupportFragmentManager()
                .findFragmentById(R.id.hr);

        // 1: 已连接, 0: 未连接
        int vpnState;
        if (((ConnectPresenterBase) presenter).isConnected()) {
            vpnState = 1;
        } else {
            vpnState = 0;
            // Auto-connect happens only when no connection exists and the "app.start.con.vpn"
            // preference is true; it defaults to false.
            if (AppUtils.getPreference("app.start.con.vpn", Boolean.FALSE)) {
                connectFragment.connectOrPrepareVpn();
            }
        }

        // Example: when the presenter reports connected, state is 1, so the button is reset and
        // selected, and "vpn_state" is posted with 1.
        updateVpnState(vpnState);

        PlaceHolderService.postStartAction(getApplicationContext());

        // A trial inflation of layout a6: any Throwable marks the location page as unavailable.
        // The inflated view is discarded.
        try {
            getLayoutInflater().inflate(R.layout.a6, null);
            locationPageAvailable = true;
        } catch (Throwable e) {
            locationPageAvailable = false;
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        // Lets the presenter know the screen is visible; onStop clears it again.
        ConnectPresenterBase connectPresenter = (ConnectPresenterBase) presenter;
        if (connectPresenter != null) {
            connectPresenter.foreground = true;
        }

        OpenAdProvider adProvider = OpenAdProvider.SingletonHolder.instance;
        // One-shot flag: the open-ad lifecycle observer is attached on the first resume that finds
        // it set. The flag is then cleared so later resumes do not attach it again.
        if (OpenAdProvider.pendingAttach) {
            OpenAdProvider.pendingAttach = false;
            adProvider.appLifecycle.addObserver(adProvider.lifecycleObserver);
        }

        if (null != toolbar) {
            toolbar.addOnLayoutChangeListener(new LayoutChangeListener(this));
        }

        // While the VPN manager is busy, only the loading view is shown and the update prompt is
        // skipped for this resume.
        if (VpnManager.instance.busy) {
            showLoading();
        } else {
            dismissLoading();
            if (null != versionDialog && versionDialog.isShowing()) {
                versionDialog.dismiss();
            }

            // An empty preference skips parsing, so versionInfo stays null and no prompt appears.
            String versionJson = AppUtils.getPreference("version_description", "");
            VersionInfo versionInfo = null;
            if (!TextUtils.isEmpty(versionJson)) {
                versionInfo = JsonUtils.fromJson(versionJson,
                        VersionInfo.class);
            }

            if (null != versionInfo) {
                // Example: a stored ver of 12 against an installed version code of 10 goes on to
                // the prompt. Equal or lower codes show nothing.
                if (versionInfo.ver > AppUtils.getVersionCode()) {
                    boolean forceUpdate = versionInfo.type == 1;
                    // A forced update (type 1) always shows. An optional one shows only after the
                    // stored snooze time has passed; with the default of 0, the first prompt
                    // always shows.
                    boolean alert = forceUpdate ||
                            System.currentTimeMillis() > AppUtils.getPreference("popup_new_version_time", 0L);
                    if (alert) {
                        String message = versionInfo.message;
                        CharSequence content = message;
                        // If HTML parsing throws, content keeps the raw message text.
                        try {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                content = Html.fromHtml(message, Html.FROM_HTML_MODE_COMPACT);
                            } else {
                                content = Html.fromHtml(message);
                            }
                        } catch (Throwable e) {
                        }

                        MessageDialog.Builder builder = new MessageDialog.Builder(this);
                        builder.setLayout(R.layout.cl);
                        builder.texts.put(R.id.r8, versionInfo.title);
                        ((Map) builder.texts).put(R.id.r7, content);
                        builder.clickListener = new PackageDialogListener(this, versionInfo);

                        // A forced prompt leaves only bc clickable; an optional one also answers
                        // on b3.
                        if (forceUpdate) {
                            builder.clickIds = new int[]{R.id.bc};
                        } else {
                            builder.clickIds = new int[]{R.id.b3, R.id.bc};
                        }

                        versionDialog = builder.build();
                        if (forceUpdate) {
                            // b3 is hidden after build, so a forced prompt offers no way to skip;
                            // it also cannot be cancelled by Back or an outside touch.
                            versionDialog.findViewById(R.id.b3).setVisibility(View.GONE);
                        }
                        versionDialog.setCancelable(!forceUpdate);
                        versionDialog.setCanceledOnTouchOutside(!forceUpdate);
                        versionDialog.show();

                        if (!forceUpdate) {
                            // Snooze optional prompts for one day.
                            long nextTime = System.currentTimeMillis() + TimeUnit.DAYS.toMillis(1);
                            // Uses the same key that the alert check reads. Example: shown at time
                            // T, the next optional prompt can appear no earlier than T +
                            // 86,400,000 ms.
                            AppUtils.save(AppUtils.context, "app_vpn2", "popup_new_version_time",
                                    nextTime);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onStop() {
        // The foreground flag is cleared before super.onStop runs, mirroring onResume.
        ConnectPresenterBase connectPresenter = (ConnectPresenterBase) presenter;
        if (connectPresenter != null) {
            connectPresenter.foreground = false;
        }
        super.onStop();
    }

    @Override
    public void onStart() {
        // An empty app config sends the user to SplashActivity; this activity is not finished and
        // still goes on to super.onStart.
        if (((VPNApplication) getApplicationContext()).appConfig.isEmpty()) {
            startActivity(new Intent(this, SplashActivity.class));
        }
        super.onStart();
    }

    @Override
    public void onDestroy() {
        if (null != vpnManager) {
            // Releases the shared VPN manager when the home screen is destroyed.
            vpnManager.release();
        }

        if (null != disposables) {
            disposables.dispose();
        }
        // A disconnect toast still pending goes with the screen (initData always makes the handler).
        handler.removeCallbacksAndMessages(null);

        super.onDestroy();
    }

    @Override
    public void showConnectResult(boolean connected) {
        // Only a failed connection produces a toast; success is silent.
        if (!connected) {
            Toast.makeText(this, R.string.le, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void showExitDialog() {
        // Confirm dismisses the dialog and finishes the activity; cancel only dismisses it.
        SingleRoundDialog dialog = SingleRoundDialog.create(this, R.string.ds);
        dialog.listener = new CustomDialog.Listener() {
            @Override
            public void onConfirm() {
                dialog.dismiss();
                finish();
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        };
        dialog.show();
    }

    @Override
    public void updateVpnState(int state) {
        // State 20 only schedules DisconnectToastTask for 20,000 ms later and returns. The button
        // is left untouched and no "vpn_state" event is posted for it.
        if (state == 20) {
            handler.postDelayed(new DisconnectToastTask(this),
                    TimeUnit.SECONDS.toMillis(20));
            return;
        }

        if (null != connectFragment) {
            BaseConnectFragmentDelegate delegate = connectFragment.delegate;
            if (null != delegate) {
                // The delegate is assumed to be a FreeConnectFragmentDelegate. States 1 and 0
                // reset the button, and 1 also selects it. 2 starts loading with text mz, 3 stops
                // loading with text n2, and other values leave the button as it is.
                FreeConnectFragmentDelegate freeDelegate = (FreeConnectFragmentDelegate) delegate;
                if (state == 1) {
                    ConnectButton connectButton = freeDelegate.connectButton;
                    connectButton.reset();
                    connectButton.ivConnect.setSelected(true);
                } else if (state == 0) {
                    freeDelegate.connectButton.reset();
                } else if (state == 2) {
                    ConnectButton connectButton = freeDelegate.connectButton;
                    connectButton.setLoading(true);
                    connectButton.tvConnect.setText(R.string.mz);
                } else if (state == 3) {
                    ConnectButton connectButton = freeDelegate.connectButton;
                    connectButton.setLoading(false);
                    connectButton.tvConnect.setText(R.string.n2);
                }
            }
        }

        // Posted even when the fragment or its delegate is missing. The speed fragment subscribes
        // to this event.
        EventCenter.instance.post("vpn_state", state);
    }

    @Override
    public void updateSpeed(String down, String up) {
        if (null != networkSpeedFragment) {
            networkSpeedFragment.updateSpeed(down, up);
        }
    }

    @Override
    public void showServerSwitchDialog(int serverId) {
        // An unknown server id shows nothing.
        ServerInfo serverInfo = ServerManager.instance.findServerById(serverId);
        if (null != serverInfo) {
            MessageDialog.Builder builder = new MessageDialog.Builder(this);
            builder.setLayout(R.layout.b_);
            builder.setText(R.id.r8, R.string.cu);
            builder.setText(R.id.r7, R.string.cv);
            builder.setText(R.id.b3, R.string.nv);
            builder.setText(R.id.bc, R.string.b9);
            builder.clickIds = new int[]{R.id.b3, R.id.bc};
            builder.clickListener = new ServerSwitchDialogListener(this, serverInfo);
            MessageDialog dialog = builder.build();
            dialog.show();
            // The dialog cannot be dismissed by Back or an outside touch, so the only way out is
            // b3 or bc, both handled by ServerSwitchDialogListener.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.q1) {
            // The "toolbar" argument separates this entry into SubActivity from the drawer's
            // "drawer" entry.
            SubActivity.start(this, "toolbar");
        } else if (itemId == R.id.jf) {
            drawer.closeDrawer(GravityCompat.START);
            // open location page
            if (locationPageAvailable) {
                AppUtils.openActivity(this, LocationActivity.class);
            } else {
                Toast.makeText(this, R.string.dz, Toast.LENGTH_SHORT).show();
            }
        }
        // Returns true for every item, including ids it does not match.
        return true;
    }

    /**
     * The drawer menu: Premium, account, settings, FAQ and Rate us.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // The drawer is closed before any item runs. Unmatched ids still return true.
        drawer.closeDrawer(GravityCompat.START);
        int itemId = item.getItemId();
        if (itemId == R.id.nav_sub) {
            SubActivity.start(this, "drawer");
        } else if (itemId == R.id.nav_account) {
            AppUtils.openActivity(this, AccountActivity.class);
        } else if (itemId == R.id.nav_settings) {
            AppUtils.openActivity(this, SettingsActivity.class);
        } else if (itemId == R.id.nav_faq) {
            AppUtils.openActivity(this, FAQActivity.class);
        } else if (itemId == R.id.nav_rate) {
            AppUtils.openActivity(this, RateUsActivity.class);
        }
        return true;
    }

    /**
     * The drawer header tells a Premium account from a free one.
     */
    public void updateAccountState() {
        TextView account = findViewById(R.id.home_account);
        if (account != null) {
            // ConfigStore.isInappPro chooses text a9 over a7. If the header view is not present,
            // nothing changes.
            account.setText(ConfigStore.isInappPro() ? R.string.a9 : R.string.a7);
        }
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (null != drawerToggle) {
            // Syncing after state restore makes the toggle icon match whether the drawer is open.
            drawerToggle.syncState();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.c, menu);
        try {
            // The location item is made visible only when the trial inflation in initData
            // succeeded; any error here is swallowed and the menu still inflates.
            if (locationPageAvailable) {
                MenuItem locationItem = menu.findItem(R.id.jf);
                if (locationItem != null) {
                    locationItem.setVisible(true);
                }
            }
        } catch (Throwable e) {
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // Back closes an open drawer; otherwise it finishes the activity directly instead of
        // passing through super. Home also finishes, and both return true.
        if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            if (drawer.isDrawerOpen(GravityCompat.START)) {
                drawer.closeDrawer(GravityCompat.START);
            } else {
                finish();
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_HOME) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The fragment receives the result here; code 256 reaches it once, below.
        if (connectFragment != null && requestCode != 256) {
            connectFragment.onActivityResult(requestCode, resultCode, data);
        }

        if (requestCode == 256) {
            if (connectFragment != null) {
                connectFragment.onActivityResult(requestCode, resultCode,
                        data);
            }

            if (resultCode == RESULT_OK && data != null) {
                // A missing extra yields id 0, which is passed to findServerById like any other
                // id.
                int serverId = data.getIntExtra("COUNTRY_FLAG_EXTRA",
                        0);
                ServerInfo serverInfo = ServerManager.instance.findServerById(serverId);
                ServerInfo currentServer = ServerManager.instance.getCurrentServer();
                // If the chosen server is already the current, connected one, the method returns
                // here, which also skips forwarding to the VPN backend below.
                if (null != currentServer && null != serverInfo
                        && currentServer.id == serverInfo.id
                        && VpnManager.instance.isConnected()) {
                    return;
                }

                // When connected and a fresh AD_EXTRA ad is cached, it shows dialog k4 and the ad,
                // then returns, leaving the connection to AdServerListener with the chosen server.
                // Otherwise ads are reloaded and the server is connected directly; this is also
                // what happens when no VPN is connected.
                if (VpnManager.instance.isConnected()) {
                    final AdManager adManager = AdManager.Holder.INSTANCE;
                    BaseAd adv = adManager
                            .getAd("AD_EXTRA");
                    if (null != adv && adv.isFresh()) {
                        final SingleRoundDialog dialog = SingleRoundDialog.create(
                                this, R.string.k4);
                        dialog.listener = new AdServerListener(this,
                                serverInfo, dialog);
                        dialog.show();
                        adv.callback = new CloseAdListener(this);
                        adv.show(this, null);
                        return;
                    } else {
                        adManager.loadAds();
                    }
                }
                ((ConnectPresenterBase) presenter).connectServer(serverInfo);
            }
        }

        // Same ad path as code 256, except that AdServerListener gets no server, and no connection
        // is made here when the ad is skipped.
        if (requestCode == 257
                && resultCode == RESULT_OK) {
            if (VpnManager.instance.isConnected()) {
                final AdManager adManager = AdManager.Holder.INSTANCE;
                BaseAd adv = adManager
                        .getAd("AD_EXTRA");
                if (null != adv && adv.isFresh()) {
                    final SingleRoundDialog dialog = SingleRoundDialog.create(
                            this, R.string.k4);
                    dialog.listener = new AdServerListener(this,
                            null, dialog);
                    dialog.show();
                    adv.callback = new CloseAdListener(this);
                    adv.show(this, null);
                    return;
                } else {
                    adManager.loadAds();
                }
            }
        }

        // Code 272 finishes the activity. Any other code that reaches this point, including 256
        // and 257 without an early return, is also handed to the active VPN backend if there is
        // one.
        if (requestCode == 272) {
            finish();
        } else {
            VpnBackend vpnBackend =
                    vpnManager.activeConnection;
            if (vpnBackend != null) {
                vpnBackend.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}
