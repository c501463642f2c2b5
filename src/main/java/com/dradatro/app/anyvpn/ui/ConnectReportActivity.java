/*
 * Shows a report for the current VPN session: the server's flag, name and alias, running download
 * and upload totals, and elapsed time. It can also show a rating panel and, for non-pro users, a
 * small native ad. initData reads the connection state and, when connected, snapshots the system
 * byte counters and starts a one-second scheduled task. updateConnectionStats turns the counters
 * and a stored start time into text. The executor is shut down on back press and on stop, and
 * onStop also finishes the activity, so leaving the screen closes the report.
 */
package com.dradatro.app.anyvpn.ui;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.constraintlayout.motion.widget.MotionLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;

import com.app.any.vpn.R;
import com.dradatro.app.anyvpn.ui.home.SmallNativeAdFragment;
import com.squareup.picasso.Picasso;

import app.util.common.AppUtils;
import app.vpn.launch.VpnServiceBridge;
import app.vpn.manager.ServerManager;
import app.vpn.manager.VpnManager;
import app.vpn.network.ConfigStore;
import app.vpn.network.ServerInfo;
import app.vpn.ui.listener.BaseMvpActivity;
import app.vpn.ui.listener.RateBarChangeListener;
import app.vpn.ui.listener.RateViewTransitionListener;
import app.vpn.ui.listener.RateViewTransitionRunnable;
import app.vpn.ui.listener.RunOnUiRunnable;
import com.squareup.picasso.RequestCreator;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ConnectReportActivity extends BaseMvpActivity {

    @BindView(R.id.m9)
    public MotionLayout rateView;

    @BindView(R.id.ip)
    public ImageView ivCountryFlag;

    @BindView(R.id.r3)
    public TextView tvConnectTime;

    @BindView(R.id.r4)
    public TextView tvCountryName;

    @BindView(R.id.rf)
    public TextView tvServerIp;

    @BindView(R.id.r5)
    public TextView tvDataDownload;

    @BindView(R.id.r6)
    public TextView tvDataUpload;

    @BindView(R.id.mf)
    public RatingBar ratingBar;

    public ScheduledThreadPoolExecutor statsExecutor;

    /**
     * These fields are static, so the baseline persists across instances. When not connected,
     * initData does not reset it, and deltas are measured from an earlier snapshot or from 0.
     */
    public static long baseDownloadBytes;
    public static long baseUploadBytes;
    public boolean showRateView;
    public boolean rateHidden = false;
    public boolean connected;

    @Override
    public int getLayoutId() {
        return R.layout.a4;
    }

    @Override
    public int getTitleResId() {
        return R.string.d5;
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        // With no intent, connected and showRateView both stay false, so neither stats polling nor
        // the rating panel starts.
        if (intent != null) {
            connected = VpnManager.instance.isConnected();
            showRateView = intent.getBooleanExtra("positive", true);
        }
        ServerInfo serverInfo = ServerManager.instance.getCurrentServer();
        if (serverInfo != null) {
            RequestCreator r = Picasso.get().load(
                    serverInfo.getCountryFlagAssetsPath());
            r.placeholder(R.drawable.j2);
            r.into(ivCountryFlag, null);
            tvCountryName.setText(serverInfo.getCountryName());
            tvServerIp.setText(serverInfo.getAlisa_name());
        }
        if (connected) {
            baseDownloadBytes = AppUtils.getTotalDownloadBytes();
            baseUploadBytes = AppUtils.getTotalUploadBytes();
            // One worker thread runs RunOnUiRunnable every second, first after a one-second delay.
            statsExecutor = new ScheduledThreadPoolExecutor(1);
            statsExecutor.scheduleAtFixedRate(new RunOnUiRunnable(this),
                    1, 1, TimeUnit.SECONDS);
        }
        // The panel appears only when the positive extra (default true) and the rate_view
        // preference (default true) are both true.
        if (showRateView && AppUtils.getPreference("rate_view", true)) {
            rateView.setVisibility(View.VISIBLE);
            RateViewTransitionListener transitionListener = new RateViewTransitionListener(this);
            rateView.addTransitionListener(transitionListener);
            rateView.post(new RateViewTransitionRunnable(this));
            ratingBar.setOnRatingBarChangeListener(new RateBarChangeListener(this));
        }
        // Called once directly so the stats texts are filled right away.
        updateConnectionStats();
        if (!ConfigStore.isInappPro()) {
            Bundle args = new Bundle();
            args.putString("AD_PLACE_ID", "AD_HOME");
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(R.anim.a_, R.anim.ac, 0, 0);
            SmallNativeAdFragment fragment = new SmallNativeAdFragment();
            fragment.setArguments(args);
            ft.replace(R.id.kn, fragment);
            ft.commit();
        }
    }

    public final void updateConnectionStats() {
        // Any failure here is swallowed, leaving the previously shown texts in place.
        try {
            long currentDownloadData = AppUtils.getTotalDownloadBytes();
            long currentUploadData = AppUtils.getTotalUploadBytes();
            // Example: if the counter read 1,000,000 bytes at the snapshot and 3,500,000 now, the
            // download line shows the formatted 2,500,000 bytes inside the mp template, after a
            // down arrow.
            long downloadDelta = currentDownloadData - baseDownloadBytes;
            long uploadDelta = currentUploadData - baseUploadBytes;
            Resources resources = getResources();
            String dataCountFormat = getString(R.string.mp);
            String download = VpnServiceBridge.formatByteCount(downloadDelta, false, resources);
            download = String.format(dataCountFormat, download);
            String upload = VpnServiceBridge.formatByteCount(uploadDelta, false, resources);
            upload = String.format(dataCountFormat, upload);
            tvDataDownload.setText("\u2193" + download);
            tvDataUpload.setText("\u2191" + upload);
            // The start time is compared with elapsedRealtime, so it must be stored on that
            // boot-relative clock. If the preference is absent, the 0 default makes the time since
            // boot show.
            long startTimeMs = AppUtils.getPreference("app.vpn.start.time", 0L);
            long currentTimeMs = SystemClock.elapsedRealtime();
            long connectionMs = currentTimeMs - startTimeMs;
            long days = TimeUnit.MILLISECONDS.toDays(connectionMs);
            // Whole days are counted into the hours shown, so 26 h 3 m appears as "26h 03m 00s".
            if (days > 0) {
                connectionMs -= TimeUnit.DAYS.toMillis(days);
            }
            long hours = TimeUnit.MILLISECONDS.toHours(connectionMs);
            if (hours > 0) {
                connectionMs -= TimeUnit.HOURS.toMillis(hours);
            }
            long minutes = TimeUnit.MILLISECONDS.toMinutes(connectionMs);
            if (minutes > 0) {
                connectionMs -= TimeUnit.MINUTES.toMillis(minutes);
            }
            long seconds = TimeUnit.MILLISECONDS.toSeconds(connectionMs);
            // Minutes and seconds always get two digits and hours at least two; the format ends
            // with a trailing space.
            String text = String.format("%02dh %02dm %02ds ", TimeUnit.DAYS.toHours(days) + hours, minutes, seconds);
            tvConnectTime.setText(text);
        } catch (Throwable th) {
        }
    }

    @Override
    public void onBackPressed() {
        if (statsExecutor != null) {
            // shutdownNow cancels the periodic task so it stops firing once the screen is left.
            statsExecutor.shutdownNow();
        }
        statsExecutor = null;
        super.onBackPressed();
    }

    @Override
    public void onStop() {
        if (statsExecutor != null) {
            statsExecutor.shutdownNow();
        }
        statsExecutor = null;
        // Finishing here means this instance is not resumed later; reopening the report creates a
        // fresh one.
        finish();
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Once rateHidden has been set, the rating panel stays hidden each time the screen
        // resumes.
        if (rateHidden) {
            rateView.setVisibility(View.GONE);
        }
    }
}
