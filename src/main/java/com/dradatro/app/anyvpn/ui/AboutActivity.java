/*
 * Fills the about screen's version line from a string template with the app name and version name,
 * and opens the privacy screen when the privacy text is tapped.
 */
package com.dradatro.app.anyvpn.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.app.any.vpn.R;

import app.util.common.AppUtils;
import app.vpn.ui.listener.BaseMvpActivity;

public class AboutActivity extends BaseMvpActivity implements View.OnClickListener {

    @BindView(R.id.lu)
    public TextView privacy;

    @BindView(R.id.t)
    public TextView aboutVer;

    @Override
    public int getLayoutId() {
        return R.layout.cj;
    }

    @Override
    public int getTitleResId() {
        return R.string.a2;
    }

    @Override
    public void initData() {

        String appName = AppUtils.getAppName();
        // Concatenating with an empty string always yields a String for the format call; a null
        // version becomes the text "null".
        String appVersionName = "" + AppUtils.getVersionName();
        String template = getString(R.string.am);

        template = String.format(template, appName, appVersionName);

        aboutVer.setText(template);

        privacy.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Only the privacy text is registered with this listener, so no view id check is needed.
        AppUtils.openActivity(this, PrivateActivity.class);
    }
}
