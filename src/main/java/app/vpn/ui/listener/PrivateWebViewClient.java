/*
 * WebView client for PrivateActivity that keeps every link inside the same WebView. When a page
 * finishes, it dismisses the activity's loading dialog, persists cookies and calls
 * prepareLoadingState.
 */
package app.vpn.ui.listener;

import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dradatro.app.anyvpn.ui.PrivateActivity;

public class PrivateWebViewClient extends WebViewClient {

    public final PrivateActivity activity;

    public PrivateWebViewClient(PrivateActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        // Returning true after loadUrl marks the URL as handled here, so it is not handed to
        // another app.
        return true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        activity.loadingDialog.dismiss();
        // CookieManager.flush exists from API 21; older versions sync through CookieSyncManager
        // instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().flush();
        } else
        {
            CookieSyncManager.getInstance().sync();
        }

        activity.prepareLoadingState();
    }
}
