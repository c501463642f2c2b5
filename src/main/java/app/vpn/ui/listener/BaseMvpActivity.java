/*
 * Base for the app's MVP screens. onCreate works through the window background, layout inflation,
 * toolbar setup with a back arrow, ButterKnife binding and finally initData, in that order.
 * Subclasses steer it through overridable hooks: getLayoutId, getTitleResId, getWindowBackground
 * and beforeContentView. A boolean intent extra decides whether Back first tries to show an ad
 * from AdManager. The loading dialog and the view binding are both released in onDestroy.
 */
package app.vpn.ui.listener;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.app.any.vpn.R;

import app.util.common.AppUtils;
import app.mvp.base.core.BaseActivity;
import app.ads.close.CloseAdListener;
import app.ads.loader.BaseAd;
import base.vpn.app.module.ads.manager.AdManager;
import d.l.a.b.l.dialog.StyledProgressDialog;
import d.l.a.b.l.mvp.BasePresenter;
import d.l.a.b.l.mvp.MvpView;

import java.lang.reflect.Field;

public abstract class BaseMvpActivity<V extends MvpView, P extends BasePresenter<V>> extends BaseActivity implements MvpView {

    public Toolbar toolbar;
    public Dialog loadingDialog;
    public Unbinder unbinder;

    public boolean showExitAds;

    /**
     * Unchecked cast: the returned object is a bare BasePresenter, whatever type P is.
     */
    public P createPresenter() {
        return (P) new BasePresenter();
    }

    public void showLoading() {
        String loadingText = getString(R.string.gy);
        // Any earlier dialog is dismissed first, so repeated calls leave at most one loading
        // dialog and the field refers to the newest one.
        dismissLoading();
        ProgressDialog dialog = new StyledProgressDialog(this, R.style.fm);
        dialog.setMessage(loadingText);
        dialog.show();
        loadingDialog = dialog;
    }

    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // The field is cleared even when nothing was showing, so a later showLoading starts fresh.
        loadingDialog = null;
    }

    public abstract void initData();

    public int getLayoutId() {
        return R.layout.a3;
    }

    public Drawable getWindowBackground() {
        return ContextCompat.getDrawable(this, R.color.hf);
    }

    public void beforeContentView() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Android 8.0 rejects a fixed orientation on translucent or floating activities
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            if (AppUtils.isTranslucentOrFloating(this)) {
                try {
                    // Resets the orientation recorded for the activity to unspecified before
                    // super.onCreate, where the 8.0 check is made. Any reflection failure is only
                    // printed, and startup continues.
                    Field field = Activity.class.getDeclaredField("mActivityInfo");
                    field.setAccessible(true);
                    ActivityInfo activityInfo = (ActivityInfo) field.get(this);
                    activityInfo.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
                    field.setAccessible(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        super.onCreate(savedInstanceState);

        getWindow().setBackgroundDrawable(getWindowBackground());

        // Runs just before inflation, the last point where a subclass can act before views exist.
        beforeContentView();
        setContentView(getLayoutId());
        // May be null when the layout has no such view; the toolbar block below is then skipped.
        toolbar = findViewById(R.id.q0);

        // The theme's action bar is hidden first; a found toolbar then takes its place as the
        // support action bar.
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        if (toolbar != null) {
            // A title is set only for a positive resource id; the default 0 leaves the toolbar
            // title as it is.
            if (getTitleResId() > 0)
                toolbar.setTitle(getTitleResId());
            getDelegate().setSupportActionBar(toolbar);

            toolbar.setNavigationOnClickListener(new BackPressListener(this));
        }
        // The up arrow goes on whatever action bar exists after the swap. Its click returns
        // through BackPressListener to onBackPressed.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        // setNavigationBarColor and setStatusBarColor exist only from API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int navigationColor = getResources().getColor(R.color.dm);
            getWindow().setNavigationBarColor(navigationColor);
            int statusColor = getResources().getColor(R.color.cb);
            getWindow().setStatusBarColor(statusColor);
        }
        // Binding must follow setContentView so the views exist; the Unbinder is kept for
        // onDestroy.
        unbinder = ButterKnife.bind(this);
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra reads as false, so Back behaves normally unless the launching intent
            // asked for an exit ad.
            showExitAds = intent.getBooleanExtra("EXIT_SHOW_ADS", false);
        }
        // Called last, so subclasses can rely on the views, the toolbar and showExitAds already
        // being set.
        initData();
    }

    public int getTitleResId() {
        return 0;
    }

    @Override
    public void onBackPressed() {
        // When an ad is ready it is shown and Back is consumed; its CloseAdListener receives the
        // close. When none is ready, a load starts and the normal back runs at once.
        if (showExitAds) {
            AdManager adManager = AdManager.Holder.INSTANCE;
            BaseAd baseAd = adManager.getAd("AD_EXTRA");
            boolean adShown = false;

            if (baseAd != null) {
                baseAd.callback = new CloseAdListener(this);
                baseAd.show(this, null);
                adShown = true;
            } else {
                adManager.loadAds();
            }

            if (adShown) {
                return;
            }
        }
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        // Dismissed here so no dialog is left attached to a destroyed window.
        dismissLoading();
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroy();
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // On 8.0, requests from translucent or floating activities are dropped, matching the
        // workaround in onCreate; other versions pass through.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            if (!AppUtils.isTranslucentOrFloating(this))
                super.setRequestedOrientation(requestedOrientation);
        } else super.setRequestedOrientation(requestedOrientation);
    }
}
