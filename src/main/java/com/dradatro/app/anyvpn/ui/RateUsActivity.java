/*
 * A centred, full-width dialog-style screen with buttons to rate the app, postpone, or send
 * feedback by email. The caller may pass extra_flag, and a value of 1 hides the feedback button.
 * Rate and later both return RESULT_FIRST_USER, while feedback closes without setting a result.
 */
package com.dradatro.app.anyvpn.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import butterknife.BindView;

import com.app.any.vpn.R;

import app.util.common.AppUtils;
import app.vpn.ui.listener.BaseMvpActivity;

public class RateUsActivity extends BaseMvpActivity implements View.OnClickListener {

    @BindView(R.id.mc)
    public Button rateNextBtn;

    @BindView(R.id.m_)
    public Button rateBtn;

    @BindView(R.id.h2)
    public Button feedbackBtn;

    public int flag;

    @Override
    public int getLayoutId() {
        return R.layout.ac;
    }

    @Override
    public Drawable getWindowBackground() {
        return null;
    }

    @Override
    public void initData() {
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        // Clearing the decor padding and setting the width to MATCH_PARENT lets the content span
        // the full screen width, with the height wrapping the content.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        Intent intent = getIntent();
        if (intent != null) {
            // Defaults to 0 when the extra is missing, which keeps the feedback button visible.
            flag = intent.getIntExtra("extra_flag", 0);
        }
        rateBtn.setOnClickListener(this);
        rateNextBtn.setOnClickListener(this);
        if (flag == 1) {
            // The hidden button gets no listener, so its case in onClick is reached only when flag
            // is not 1.
            feedbackBtn.setVisibility(View.GONE);
        } else {
            feedbackBtn.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            // The rating button records that the app was rated, after opening the store page, and
            // returns RESULT_FIRST_USER, the same as later.
            case R.id.m_:
                setResult(RESULT_FIRST_USER);
                AppUtils.openStorePage(this, getPackageName());
                AppUtils.putPreference("rate_app", true);
                finish();
                break;
            case R.id.mc:
                // Later also returns RESULT_FIRST_USER but leaves the rate_app preference unset.
                setResult(RESULT_FIRST_USER);
                finish();
                break;
            case R.id.h2:
                // The body opens with blank lines for the user's own text, followed by a prompt
                // and the device details.
                StringBuffer sb = new StringBuffer();
                sb.append("\n\n\n");
                sb.append("You can send the problems or suggestions to us.");
                sb.append("\n");
                sb.append(AppUtils.getDeviceInfo());
                String text = sb.toString();
                AppUtils.sendEmail("support@feedback.example", "Feedback", text);
                // No result is set on this path, so the caller receives the default
                // RESULT_CANCELED.
                finish();
                break;
        }
    }
}
