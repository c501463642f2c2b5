/*
 * Chrome client for the privacy page's WebView that holds its PrivateActivity. It overrides no
 * WebChromeClient callbacks, so the defaults apply.
 */
package app.vpn.core.main.ui;

import android.webkit.WebChromeClient;

import com.dradatro.app.anyvpn.ui.PrivateActivity;

/**
 * Browser-side client of the privacy page's WebView.
 */
public class PrivateWebChromeClient extends WebChromeClient {

    public final PrivateActivity activity;

    public PrivateWebChromeClient(PrivateActivity activity) {
        this.activity = activity;
    }
}
