/*
 * Loads a web page, whose address comes from a string resource, into a full-screen WebView. A
 * loading dialog shows from the start, and the activity is handed to custom web and chrome
 * clients. Cookie syncing starts on resume and stops on pause, back closes the screen, and the
 * WebView is destroyed with the activity.
 */
package com.dradatro.app.anyvpn.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.app.any.vpn.R;

import app.vpn.core.main.ui.LoadingDialog;
import app.vpn.core.main.ui.PrivateWebChromeClient;
import app.vpn.ui.listener.PrivateWebViewClient;

public class PrivateActivity extends Activity {

    public WebView webView;
    public Dialog loadingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView; Android throws if it is called
        // afterwards.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ab);
        webView = findViewById(R.id.s7);
        loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowContentAccess(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setGeolocationEnabled(true);
        // LOAD_CACHE_ELSE_NETWORK uses any cached copy, even an expired one, and goes to the
        // network only when none exists.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        // setAcceptThirdPartyCookies exists only from Lollipop, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptThirdPartyCookies(webView, true);
        }
        webView.setWebViewClient(new PrivateWebViewClient(this));
        webView.setWebChromeClient(new PrivateWebChromeClient(this));
        String url = getString(R.string.jo);
        webView.loadUrl(url);
    }

    public final void prepareLoadingState() {
    }

    @Override
    public void onPause() {
        super.onPause();
        CookieSyncManager.getInstance().stopSync();
    }

    @Override
    public void onResume() {
        super.onResume();
        // createInstance must precede getInstance so the sync manager exists before startSync.
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().startSync();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity at once instead of stepping back through the page history.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            webView.destroy();
        }
        // Nulled after destroy so later code finds no WebView rather than a destroyed one.
        webView = null;
        super.onDestroy();
    }
}
