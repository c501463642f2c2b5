/*
 * Gates startup on a stored privacy acceptance, then slides the splash view off screen
 * horizontally and moves on when the slide ends. The slide length comes from ad-free status, the
 * open-ad config, or the "AD_START" placement config. An AdLoader started along the way cancels
 * the slide early when its load succeeds or fails. AdAnimationListener tracks the running and
 * cancelled state of the slide. When the slide ends, it shows an open ad, runs a fresh-ad step or
 * posts OpenMainRunnable. Steps that must wait for a started activity sit in pendingActions until
 * onStart drains them.
 */
package com.dradatro.app.anyvpn.ui;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;

import com.app.any.vpn.R;
import com.google.android.gms.ads.MobileAds;
import com.dradatro.app.anyvpn.VPNApplication;
import com.dradatro.app.anyvpn.ads.provider.OpenAdProvider;
import com.dradatro.app.anyvpn.bean.AppFilter;
import com.dradatro.app.anyvpn.core.PlaceHolderService;
import com.dradatro.app.anyvpn.ui.privacy.PrivacyActivity;

import app.util.common.AppSession;
import app.util.common.AppUtils;
import app.vpn.lib.core.ads.display.OpenAdSession;
import app.vpn.lib.core.ads.listener.AdStateListener;
import app.vpn.lib.core.ads.loader.AdLoader;
import app.ads.loader.BaseAd;
import app.vpn.ads.cache.AdCache;
import base.vpn.app.module.ads.manager.AdManager;
import app.vpn.server.AdConfig;
import app.vpn.lib.core.config.AppFilterParser;
import app.vpn.server.OpenAdConfig;
import app.vpn.manager.BlackListConsumer;
import app.vpn.lib.core.connection.BlackListErrorConsumer;
import app.vpn.manager.NetworkWatcher;
import app.vpn.manager.ServerManager;
import app.vpn.manager.VpnManager;
import app.vpn.network.ConfigStore;
import app.vpn.ui.listener.CancelAnimatorRunnable;
import app.vpn.ui.listener.OpenMainRunnable;
import app.vpn.lib.core.ui.ServerListCallback;
import app.vpn.ui.listener.SplashDelayRunnable;
import app.vpn.ui.listener.SplashSlideRunnable;
import app.vpn.ui.listener.SplashStartupRunnable;

import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;

import java.util.LinkedList;
import java.util.Queue;

public final class SplashActivity extends Activity {
    public static final int DEFAULT_FLAG = 0;
    public View splashView;
    /**
     * Set from the AdManager cache or by the loader callback; the end of the slide checks it for
     * freshness to choose SplashDelayRunnable.
     */
    public BaseAd splashAd;
    /**
     * Created only when the placement config is active and no fresh cached ad exists; onDestroy
     * clears its listener before destroying it.
     */
    public AdLoader adLoader;
    public boolean adLoaded;
    /**
     * The slide animator, captured in onAnimationStart so the loader callbacks can cancel it; set
     * to null after such a cancel.
     */
    public Animator animator;
    /**
     * True between onStart and onStop; decides whether the fresh-ad step runs at once or is
     * queued.
     */
    public boolean started = false;
    public AdAnimationListener animationListener;
    public Handler handler;
    /**
     * FIFO of actions held back while the activity is stopped; onStart runs them in the order they
     * were offered.
     */
    public final Queue<Runnable> pendingActions = new LinkedList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without the stored acceptance, no splash setup happens: the filter and server list still
        // refresh, then PrivacyActivity opens with no transition and this activity finishes.
        boolean privacyAccepted = AppUtils.getPreference("accept_privacy", Boolean.FALSE);
        if (!privacyAccepted) {
            refreshAppFilter();
            AppUtils.openActivity(this, PrivacyActivity.class);
            overridePendingTransition(0, 0);
            finish();
            return;
        }
        // The listener copies the open-ad config at construction, so it keeps that snapshot even
        // if the provider's config changes later.
        animationListener = new AdAnimationListener();
        // The no-argument Handler binds to the looper of the calling thread, the main thread here,
        // so posted runnables run on the UI thread.
        handler = new Handler();
        // Writes only when the stored code differs, so after the first launch of a given version
        // this is a read only.
        if (AppUtils.getPreference("app.ver.code", 0) != AppUtils.getVersionCode()) {
            AppUtils.putPreference("app.ver.code", AppUtils.getVersionCode());
        }
        AppSession session = AppSession.Holder.INSTANCE;
        // The app config of this run: MainActivity opened without it goes back to the splash.
        ((VPNApplication) getApplication()).appConfig.put("session", session);
        // Stable fullscreen layout lets the content draw behind the system bars; any failure here
        // is ignored and the default layout stays.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                findViewById(android.R.id.content).setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            } catch (Throwable ignored) {
            }
        }
        setContentView(R.layout.f9);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // One color is used for both the navigation bar and the status bar.
            int navigationBarColor = this.getResources().getColor(R.color.dm);
            getWindow().setNavigationBarColor(navigationBarColor);
            getWindow().setStatusBarColor(navigationBarColor);
        }
        PlaceHolderService.start(getApplicationContext());
        splashView = findViewById(R.id.jm);
        NetworkWatcher.Holder.INSTANCE.start();
        // SplashStartupRunnable is queued on the view and runs on the UI thread after onCreate
        // returns.
        splashView.post(new SplashStartupRunnable(this));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the listener first keeps late load callbacks from touching animator or splashAd
        // after destruction.
        if (adLoader != null) {
            adLoader.listener = null;
            adLoader.destroy();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent repeats the ad-or-slide decision; the running check at the top of
        // showAdOrProceed ignores it while a slide is in progress.
        showAdOrProceed();
    }


    /**
     * 刷新App过滤名单和服务器列表
     */
    public void refreshAppFilter() {
        // Init runs first so that lastServerUpdateTime and the preferences are read after
        // initialisation.
        VpnManager.instance.init(getApplicationContext());
        long lastUpdateTime = VpnManager.instance.lastServerUpdateTime;
        // Uses the boot-relative clock. Servers are refetched when never fetched (-1), older than
        // 600000 ms or with no tier-4 server known. For example, a fetch at elapsed 1,000,000
        // checked at 1,700,000 gives 700,000 > 600,000, so it refetches.
        if (lastUpdateTime == -1L || SystemClock.elapsedRealtime() - VpnManager.instance.lastServerUpdateTime > 600000L
                || ServerManager.instance.filterByTier(4).size() == 0) {
            VpnManager manager = VpnManager.instance;
            long blackListUpdateTime = manager.preferences.store
                    .getLong("app_black_list_update_time", -1L);
            // The black list uses wall-clock time instead. It is refetched when no time is stored
            // (negative) or the stored time is more than 86400000 ms (one day) old. The request
            // runs on the io scheduler, with BlackListConsumer taking the result and
            // BlackListErrorConsumer any error.
            if (blackListUpdateTime < 0L || System.currentTimeMillis() > blackListUpdateTime + 86400000L) {
                //更新ApplicationFilter
                AppUtils.requestJson("https://vpn.filter.example/pkg/list", new AppFilterParser(), AppFilter.class)
                        .subscribeOn(Schedulers.io())
                        .subscribe(new BlackListConsumer(manager), BlackListErrorConsumer.INSTANCE, Functions.EMPTY_ACTION, Functions.emptyConsumer());
            }
            //更新所有VPN服务器列表
            VpnManager.instance.fetchServers(ServerListCallback.INSTANCE);
        }
    }

    /**
     * 显示开屏广告, 否则执行划出动画
     */
    public final void showAdOrProceed() {
        // Prevents a second slide from starting while one is still running.
        if (animationListener != null && animationListener.running) return;
        refreshAppFilter();
        //无需广告时直接划出
        if (ConfigStore.isAdFree()) {
            // Ad-free users get the minimum 300 ms slide, and no ad loading starts.
            slideOut(300, 0.0f);
            return;
        }

        OpenAdProvider provider = OpenAdProvider.SingletonHolder.instance;
        OpenAdConfig openAdConfig = provider.openAdConfig;
        // Without an active open-ad config, the "AD_START" placement decides. With no placement
        // config the slide lasts 1000 ms (300 ms with a fresh cached ad).
        if (openAdConfig == null || !openAdConfig.isAdStatus()) {
            AdConfig adConfig = AdCache.Holder.INSTANCE.getConfig("AD_START");
            //广告显示时间Limit
            int limit = 10;
            if (adConfig != null) {
                limit = adConfig.limit;
            }
            //广告音量
            if (adConfig != null) {
                float appVolume = adConfig.adVolume;
                // Volume applies only within (0, 1]; 0 or anything above 1 leaves the SDK default,
                // and SDK errors are ignored.
                if (appVolume > 0f && appVolume <= 1f) {
                    try {
                        MobileAds.initialize(this);
                        MobileAds.setAppVolume(appVolume);
                    } catch (final Throwable ignored) {
                    }
                }
            }
            AdManager manager = AdManager.Holder.INSTANCE;
            splashAd = manager.getCachedAd("AD_START");
            // A fresh cached ad needs no load: a 300 ms slide, after which onAnimationEnd takes
            // the fresh-ad branch.
            if (splashAd != null && splashAd.isFresh()) {
                slideOut(300, 0.0f);
            } else if (adConfig != null && adConfig.adStatus) {
                // The slide doubles as a load timeout. With a limit of 10 it lasts 10000 ms,
                // unless a load result cancels it first. After such a cancel, onAnimationEnd posts
                // SplashSlideRunnable.
                slideOut(limit * 1000, 0.0f);
                adLoader = new AdLoader(getApplicationContext(), adConfig);
                adLoader.listener = new AdStateListener() {
                    @Override
                    public void onAdLoaded(BaseAd ad) {
                        //重新载入后,进行标记
                        if (ad != null) adLoaded = true;
                        splashAd = ad;
                        // Only a running slide of a live activity is cancelled; nulling animator
                        // stops a later callback from cancelling again.
                        if (animator != null && animator.isRunning() && !isFinishing()) {
                            animator.cancel();
                            animator = null;
                        }
                    }

                    @Override
                    public void onAdLoadFailed(int err) {
                        if (animator != null && animator.isRunning() && !isFinishing()) {
                            animator.cancel();
                            animator = null;
                        }
                    }

                    @Override
                    public void onAdClosed() {
                    }
                };
                adLoader.load();
            } else {
                //直接划出,动画时长为1000
                slideOut(1000, 0.0f);
            }
            // Refills the ad cache whichever branch ran above.
            manager.loadAds();
        } else {
            int animDuration = openAdConfig.animDuration;
            //如果没有立刻显示广告，使用动画时长
            if (!provider.showIfAvailable(this)) {
                slideOut(animDuration * 1000, 0.0f);
            }
            AdManager.Holder.INSTANCE.loadAds();
        }
    }

    /**
     * 横向划出启动页
     *
     * @param duration 滑动时长
     * @param offsetX 偏移量
     */
    public final void slideOut(long duration, float offsetX) {
        // The distance is the measured width plus 100 minus offsetX, so the view ends past the
        // edge. A width of 1080 with offset 0 moves it 1180 px right. Durations under 300 ms are
        // raised to 300.
        if (isFinishing()) return;
        int wid = 100 + splashView.getMeasuredWidth();
        float distance = wid - offsetX;
        if (duration < 300) duration = 300;
        // A slide already running wins, and this call is dropped.
        if (animationListener.running) return;
        if (splashView != null) {
            // One listener receives both frame updates and lifecycle events, which is how running,
            // cancelled and animator get set.
            splashView.animate()
                    .setDuration(duration)
                    .translationXBy(distance)
                    .setUpdateListener(animationListener)
                    .setListener(animationListener)
                    .start();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        started = true;
        Runnable r;
        // Drains the queue in FIFO order; since onStart runs on the UI thread, runOnUiThread runs
        // each action immediately.
        while ((r = pendingActions.poll()) != null) {
            runOnUiThread(r);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        started = false;
    }

    /**
     * The empty body swallows the back press, so back cannot leave the splash.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Drives what happens after the slide. The running flag blocks new slides, and the cancelled
     * flag separates an early cancel from a natural end.
     */
    public class AdAnimationListener implements ValueAnimator.AnimatorUpdateListener, Animator.AnimatorListener {
        public boolean cancelled;
        public boolean running;
        /**
         * When set, onAnimationUpdate skips its per-frame open-ad check.
         */
        public boolean updatesStopped;
        /**
         * Snapshot taken in the constructor from OpenAdProvider.
         */
        public OpenAdConfig adConfig;
        public final SplashActivity activity = SplashActivity.this;

        AdAnimationListener() {
            adConfig = OpenAdProvider.SingletonHolder.instance.openAdConfig;
        }

        @Override
        public void onAnimationStart(Animator animation) {
            cancelled = false;
            running = true;
            animator = animation;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // The order of checks is the open ad, then a fresh splash ad, then a plain proceed. A
            // cancelled slide skips both ad branches and reaches SplashSlideRunnable.
            running = false;
            //开屏广告开启时,显示广告
            if (!cancelled && adConfig != null && adConfig.isAdStatus()) {
                if (!OpenAdProvider.SingletonHolder.instance.showIfAvailable(SplashActivity.this)) {
                    // The 20 ms delay posts OpenMainRunnable so it runs after this callback
                    // instead of inside it.
                    handler.postDelayed(new OpenMainRunnable(SplashActivity.this), 20);
                }
                return;
            }
            //广告可用时,前台立即执行,否则等待onStart后执行
            if (!cancelled && splashAd != null && splashAd.isFresh()) {
                SplashDelayRunnable runnable = new SplashDelayRunnable(this);
                // While started, the fresh-ad step runs inline; otherwise it waits in
                // pendingActions until the next onStart.
                if (started) {
                    runnable.run();
                    return;
                }
                pendingActions.offer(runnable);
                return;
            }
            //动画播放完成后, 直接进行跳转
            if (!cancelled) {
                handler.postDelayed(new OpenMainRunnable(SplashActivity.this), 20);
            } else {
                handler.post(new SplashSlideRunnable(this));
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            // Android calls onAnimationEnd right after onAnimationCancel, so this flag is what
            // onAnimationEnd reads.
            cancelled = true;
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }

        /**
         * 开屏广告开启但未在显示时,取消动画
         *
         * @param animation
         */
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            if (updatesStopped) return;
            // Runs on every frame while open ads are enabled and no session is showing. The cancel
            // is posted, so several frames may each post one before it lands.
            if (adConfig != null && adConfig.isAdStatus()) {
                OpenAdSession session = OpenAdProvider.SingletonHolder.instance.session;
                if (!(session != null && session.showing)) {
                    handler.post(new CancelAnimatorRunnable(animation));
                }
            }
        }
    }
}
