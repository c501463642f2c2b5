/*
 * Account screen that shows the subscription's expiry date. Each resume, and each tap on the
 * restore control, asks BillingManager for subscription purchases of six SKUs. onPurchasesReady
 * takes the first purchase, adds its plan's period to the purchase time, formats the result and
 * hands it with a label resource to AccountTextUpdater on the main thread. The billing connection
 * is created in initData and released in onDestroy.
 */
package com.dradatro.app.anyvpn.ui.user;

import android.annotation.SuppressLint;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.app.any.vpn.R;

import app.billing.BillingManager;
import app.client.vpn.billing.SkuDetailsHandler;
import app.vpn.ui.listener.BaseMvpActivity;
import d.l.a.b.l.account.AccountTextUpdater;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.Functions;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class AccountActivity extends BaseMvpActivity implements BillingManager.BillingCallback {
    @SuppressLint("SimpleDateFormat")
    public static final DateFormat dateFormat = new SimpleDateFormat("MM-dd-yyyy");

    @BindView(R.id.rq)
    public TextView validText;
    @BindView(R.id.au)
    public TextView accountText;

    /**
     * Null until initData runs, which is why restorePurchase and onDestroy check it first.
     */
    public BillingManager billing;

    @Override
    public int getLayoutId() {
        return R.layout.a2;
    }

    @Override
    public int getTitleResId() {
        return R.string.a4;
    }

    @Override
    public void initData() {
        billing = new BillingManager(this, this);
    }

    @Override
    public void onSkuDetailsLoaded(List list) {
        SkuDetailsHandler.handle(this, list);
    }

    @Override
    public void onPurchasesReady(List<String> flag, List<Purchase> list, final boolean ok) {
        String dateText = "xx.xx.xxxx";
        int stringRes = R.string.a7;
        if (ok && list != null && !list.isEmpty()) {
            // Only the first purchase is read; any others are ignored.
            Purchase data = list.get(0);
            long time = data.getPurchaseTime();
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(time);

            // Expiry date: purchase time plus the subscription period
            switch (data.getSku()) {
                case "vpn.subs.month01.premium":
                case "vpn.subs.month01":
                    stringRes = R.string.a9;
                    // Calendar clamps day overflow, so a purchase on day 31 lands on the last day
                    // of a shorter following month.
                    cal.add(Calendar.MONTH, 1);
                    break;
                case "vpn.subs.month12.premium":
                case "vpn.subs.month12":
                    cal.add(Calendar.YEAR, 1);
                    stringRes = R.string.a9;
                    break;
                case "vpn.subs.week01":
                case "vpn.subs.week01.premium":
                    // Seven calendar days, rolling into the next month or year as needed.
                    cal.add(Calendar.DAY_OF_MONTH, 7);
                    stringRes = R.string.a9;
                    break;
            }
            // An SKU matching no case leaves cal unchanged, so the purchase date itself is shown
            // with the a7 label.
            dateText = dateFormat.format(cal.getTimeInMillis());
        } else {
            Toast.makeText(AccountActivity.this, R.string.nq, Toast.LENGTH_SHORT).show();
        }

        //noinspection unchecked,unchecked
        Observable.just(dateText).observeOn(AndroidSchedulers.mainThread()).subscribe(new AccountTextUpdater(this, stringRes), Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION, Functions.emptyConsumer());
    }

    @Override
    public void onPurchaseCompleted(String sku, boolean ok) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (billing != null) {
            billing.disconnect();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-querying on every resume refreshes the shown date each time the screen returns to the
        // foreground.
        restorePurchase();
    }

    @OnClick(R.id.kf)
    public void restorePurchase() {
        if (billing != null) {
            billing.queryPurchases(Arrays.asList("vpn.subs.week01.premium", "vpn.subs.week01", "vpn.subs.month01.premium",
                    "vpn.subs.month01", "vpn.subs.month12.premium", "vpn.subs.month12"), BillingClient.SkuType.SUBS);
        }
    }
}
