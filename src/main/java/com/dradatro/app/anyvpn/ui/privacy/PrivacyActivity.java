package com.dradatro.app.anyvpn.ui.privacy;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.app.any.vpn.R;
import com.dradatro.app.anyvpn.ui.PrivateActivity;
import com.dradatro.app.anyvpn.ui.SplashActivity;

import app.util.common.AppUtils;

/**
 * Privacy consent on first launch: accepting stores "accept_privacy" and goes on to the splash;
 * leaving without it closes the app.
 */
public class PrivacyActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.privacy);
        // Reading the policy keeps this screen open underneath it.
        findViewById(R.id.privacy_read).setOnClickListener(v -> AppUtils.openActivity(this, PrivateActivity.class));
        findViewById(R.id.privacy_accept).setOnClickListener(v -> {
            // Consent is written before the splash opens, and finish keeps back from returning
            // here.
            AppUtils.putPreference("accept_privacy", true);
            AppUtils.openActivity(this, SplashActivity.class);
            finish();
        });
    }
}
