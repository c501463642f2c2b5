/*
 * Settings screen whose two switches are read from preferences in initData, defaulting to off, and
 * written back in onDestroy; the about entry opens AboutActivity.
 */
package com.dradatro.app.anyvpn.ui.settings;

import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.app.any.vpn.R;
import com.dradatro.app.anyvpn.ui.AboutActivity;

import app.util.common.AppUtils;
import app.vpn.ui.listener.BaseMvpActivity;

/**
 * app设置界面
 */
public class SettingsActivity extends BaseMvpActivity {

    @BindView(R.id.oy)
    public SwitchCompat switchNotification;
    @BindView(R.id.qy)
    public TextView tvAboutUs;

    @BindView(R.id.f5)
    public SwitchCompat connectVpnStartsBtn;

    @Override
    public void initData() {
        connectVpnStartsBtn.setChecked(AppUtils.getPreference("app.start.con.vpn", false));
        switchNotification.setChecked(AppUtils.getPreference("app.notification.flag", false));
    }

    @Override
    public void onDestroy() {
        // Switch states are stored only here, so a change reaches the preferences when the screen
        // is destroyed, not on each toggle.
        AppUtils.putPreference("app.start.con.vpn", connectVpnStartsBtn.isChecked());
        AppUtils.putPreference("app.notification.flag", switchNotification.isChecked());
        super.onDestroy();
    }

    @OnClick(R.id.qy)
    public void onViewClicked() {
        AppUtils.openActivity(this, AboutActivity.class);
    }

    @Override
    public int getTitleResId() {
        return R.string.m_;
    }

    @Override
    public int getLayoutId() {
        return R.layout.af;
    }

}
