/*
 * Builds a location screen from a ConnectionLogger.fetchIpInfo lookup: a WebView showing a Google
 * Maps page, text views such as tvIP, tvCountry and tvLat, and a small native ad fragment for
 * users who are not pro. initData loads the map page, starts the lookup through loadLocation, adds
 * the ad and installs the WebView client. Results and errors go to LocationInfoHandler and
 * LocationErrorHandler on the main thread. loadLocation, the R.id.ml menu item and onDestroy share
 * locationSubscription, so only one lookup is live at a time. Clicking R.id.ih opens the Maps app
 * centred on location, once that field is non-null.
 */
package com.dradatro.app.anyvpn.ui.location;

import android.content.Intent;
import android.graphics.Color;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.OnClick;

import com.app.any.vpn.R;
import com.dradatro.app.anyvpn.ui.home.SmallNativeAdFragment;

import app.util.common.AppUtils;
import app.vpn.server.GeoLocation;
import app.vpn.network.ConfigStore;
import app.vpn.network.ConnectionLogger;
import app.vpn.ui.listener.BaseMvpActivity;
import app.vpn.client.core.ui.location.LocationErrorHandler;
import app.ui.location.listeners.LocationInfoHandler;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

public class LocationActivity extends BaseMvpActivity {

    @BindView(R.id.qn)
    public TextView tvIP;
    @BindView(R.id.s6)
    public WebView webView;
    @BindView(R.id.ij)
    public ImageView ivCountryFlag;
    @BindView(R.id.qf)
    public TextView tvCountry;
    @BindView(R.id.qr)
    public TextView tvRegion;
    @BindView(R.id.qd)
    public TextView tvCity;
    @BindView(R.id.qo)
    public TextView tvLat;
    @BindView(R.id.qp)
    public TextView tvLng;

    public GeoLocation location;
    public Disposable locationSubscription;
    @Override
    public void initData() {
        if (webView != null) {
          // checks whether the Google Maps app is installed
          PackageManager packageManager = AppUtils.context.getPackageManager();
          // getPackageInfo throws when the package is not installed, so installed becomes true
          // only if the lookup returns normally.
          boolean installed = false;
          try {
              packageManager.getPackageInfo("com.google.android.apps.maps",
                      PackageManager.GET_ACTIVITIES | PackageManager.GET_SERVICES);
              installed = true;
          } catch (Throwable ignored) {
          }
          if(installed) {
              webView.getSettings().setJavaScriptEnabled(true);
              webView.loadUrl("https://www.google.com/maps/@?api=1&map_action=map");
          }else{
              webView.getSettings().setJavaScriptEnabled(true);
              webView.loadUrl("https://www.google.com/maps/@?api=1&map_action=map");
          }

        }

        // Runs whether or not the WebView exists, so the lookup starts on every entry to the
        // screen.
        loadLocation();

        boolean isPro = ConfigStore.isInappPro();
        if(!isPro){
            // The fragment gets "AD_HOME" under the AD_PLACE_ID argument; replace on R.id.bg keeps
            // at most one fragment in that container.
            String pid = "AD_HOME";
            Bundle extras = new Bundle();
            extras.putString("AD_PLACE_ID", pid);
            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            // The two zeros turn off the pop animations; only the enter and exit animations are
            // set.
            transaction.setCustomAnimations(R.anim.a_, R.anim.ac, 0, 0);
            SmallNativeAdFragment fragment = new SmallNativeAdFragment();
            fragment.setArguments(extras);
            transaction.replace(R.id.bg, fragment);
            transaction.commit();
        }

        webView.setWebViewClient(new WebViewClient(){
          @Override
          public boolean shouldOverrideUrlLoading(
                  final WebView view, String url
          ) {
            return TextUtils.isEmpty(url) || !url.startsWith("http");
          }
        });

        // Transparent, so the layout behind the WebView shows through until the map page paints.
        webView.setBackgroundColor(Color.TRANSPARENT);  // 设置背景色
        webView.getBackground().setAlpha(0); // 设置填充透明度 范围：0-255
    }

    @Override
    public int getLayoutId() {
        return R.layout.a6;
    }

    public void loadLocation() {
        // A lookup still pending is dropped for the new one.
        if (locationSubscription != null) {
            // Dispose before resubscribing so an older, slower result cannot overwrite the newer
            // one.
            locationSubscription.dispose();
        }
        // Results are observed on the main thread because both handlers may touch views; the
        // returned Disposable is kept so later calls and onDestroy can cancel it.
        locationSubscription = ConnectionLogger.fetchIpInfo().observeOn(AndroidSchedulers.mainThread()).subscribe(new LocationInfoHandler(this),
                LocationErrorHandler.INSTANCE);
    }

    @Override public int getTitleResId() { return R.string.e3; }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.b, menu);
        return super.onCreateOptionsMenu(menu);
    }
    @Override
    public void onDestroy() {
        // Cancelling before super.onDestroy keeps a late result from reaching the handler after
        // the activity is gone.
        if (locationSubscription != null) {
            locationSubscription.dispose();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only R.id.ml is handled here; the map page is reloaded only if Maps is installed, but
        // the location is fetched again either way, as long as the WebView exists.
        if(item.getItemId() == R.id.ml) {
            if (webView != null) {
                // checks whether the Google Maps app is installed
                PackageManager packageManager = AppUtils.context.getPackageManager();
                boolean installed = false;
                try {
                    packageManager.getPackageInfo("com.google.android.apps.maps",
                            PackageManager.GET_ACTIVITIES | PackageManager.GET_SERVICES);
                    installed = true;
                } catch (Throwable ignored) {
                }
                if(installed) {
                    webView.loadUrl("https://www.google.com/maps/@?api=1&map_action=map");
                }

                loadLocation();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @OnClick(R.id.ih) public void onViewClicked() {
        if(location !=null) {
            // location.loc fills the center parameter and zoom is fixed at 12, e.g. a loc of
            // "40.7,-74.0" gives "...&center=40.7,-74.0&zoom=12".
            Uri gmmIntentUri = Uri.parse(
                    String.format("https://www.google.com/maps/@?api=1&map_action=map&center=%s&zoom=12", location.loc));

            Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
            // setPackage limits the intent to the Maps app; when it is not installed,
            // resolveActivity returns null and the click does nothing instead of throwing
            // ActivityNotFoundException.
            mapIntent.setPackage("com.google.android.apps.maps");
            if(mapIntent.resolveActivity(getPackageManager()) != null) {
                startActivity(mapIntent);
            }
        }
    }
}
