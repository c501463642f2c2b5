/*
 * Runs the subscription flow: initData preselects the yearly item, creates a BillingManager whose
 * callbacks go to SubPresenter, and asks for both the details and the owned purchases of the SKUS
 * list. The presenter hands results back on the main thread to showProducts, showSkus and
 * showMessage; details are placed on the three items by refreshSkus, and an owned or newly bought
 * SKU ends in onSubscribed. The buy button launches the purchase for selectedItem once billing is
 * connected, and onDestroy disconnects billing.
 */
package com.dradatro.app.anyvpn.ui.sub;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.billingclient.api.SkuDetails;
import com.app.any.vpn.R;
import com.dradatro.app.ads.purchase.view.IapSkuItemMonth;
import com.dradatro.app.ads.purchase.view.IapSkuItemWeek;
import com.dradatro.app.ads.purchase.view.IapSkuItemYear;
import com.dradatro.app.anyvpn.ui.sub.callbacks.ExitDialogClickListener;
import com.dradatro.app.anyvpn.ui.sub.callbacks.SubActivityUpdater;
import com.dradatro.app.anyvpn.ui.sub.callbacks.SubPresenter;
import com.dradatro.app.anyvpn.ui.sub.callbacks.SubTrialRunnable;
import com.dradatro.app.anyvpn.ui.sub.callbacks.SubView;

import app.billing.BillingManager;
import app.billing.LaunchBillingFlowTask;
import app.vpn.core.billing.purchase.item.SkuItem;
import app.vpn.network.ConfigStore;
import app.vpn.ui.listener.BaseMvpActivity;
import d.l.a.b.l.dialog.MessageDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Subscription page: offers the weekly, monthly and yearly subscriptions the store knows and buys
 * the chosen one through BillingManager.
 */
public class SubActivity extends BaseMvpActivity<SubView, SubPresenter> implements SubView {
    /**
     * Each period has a plain and a premium id; refreshSkus sorts them only by the week01, month01
     * and month12 parts of the id, not by the premium suffix.
     */
    public static final List<String> SKUS = Arrays.asList("vpn.subs.week01.premium", "vpn.subs.week01",
            "vpn.subs.month01.premium", "vpn.subs.month01", "vpn.subs.month12.premium", "vpn.subs.month12");

    @BindView(R.id.sub_week)
    public IapSkuItemWeek weekItem;
    @BindView(R.id.sub_month)
    public IapSkuItemMonth monthItem;
    @BindView(R.id.sub_year)
    public IapSkuItemYear yearItem;
    @BindView(R.id.sub_trial)
    public TextView trialText;

    public BillingManager billing;
    /**
     * Replaced whole by showProducts, never appended to.
     */
    public List<SkuDetails> skuList = new ArrayList<>();
    /**
     * Set in initData and changed only by selectItem; purchase and refreshSkus use it without a
     * null check, so they rely on initData having run.
     */
    public SkuItem selectedItem;

    /**
     * Opens the subscription page; source names the place it was opened from.
     */
    public static void start(Context context, String source) {
        Intent intent = new Intent(context, SubActivity.class);
        intent.putExtra("source", source);
        context.startActivity(intent);
    }

    @Override
    public SubPresenter createPresenter() {
        return new SubPresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.sub_activity;
    }

    @Override
    public int getTitleResId() {
        return R.string.sub_title;
    }

    @Override
    public void initData() {
        // Preselected before any details arrive; refreshSkus selects the current item again once
        // they do.
        selectItem(yearItem);
        // The presenter is the billing callback, which is how results reach this view.
        billing = new BillingManager(this, (SubPresenter) presenter);
        // Both queries use the subs type and the same id list; their results come later through
        // the presenter, not as return values.
        billing.querySkuDetails(SKUS, "subs");
        billing.queryPurchases(SKUS, "subs");
    }

    @OnClick({R.id.sub_week, R.id.sub_month, R.id.sub_year})
    public void onItemClick(View view) {
        selectItem((SkuItem) view);
    }

    public void selectItem(SkuItem item) {
        selectedItem = item;
        // Exactly one of the three items is marked active, compared by identity.
        weekItem.setItemActive(item == weekItem);
        monthItem.setItemActive(item == monthItem);
        yearItem.setItemActive(item == yearItem);
        // The trial text follows the item's trial details, which are null until refreshSkus sets
        // them.
        runOnUiThread(new SubTrialRunnable(this, item.getTrialSkuDetails()));
    }

    /**
     * Buys the selected subscription (its regular SKU, else its trial SKU) in place of the one
     * owned now, if any.
     */
    @OnClick(R.id.sub_buy)
    public void purchase() {
        // The regular SKU wins; the trial SKU is used only when the item has no regular one.
        // Example: if the store returned only a month12 SKU with a free trial, the year item buys
        // that trial SKU.
        SkuDetails details = selectedItem.getSkuDetails() != null ? selectedItem.getSkuDetails() : selectedItem.getTrialSkuDetails();
        if (details == null) {
            Toast.makeText(this, R.string.sub_unavailable, Toast.LENGTH_SHORT).show();
            return;
        }
        // The task waits for the billing connection and is given whatever SKU id onSubscribed last
        // stored.
        billing.whenConnected(new LaunchBillingFlowTask(billing, details, ConfigStore.getSkuId()));
    }

    /**
     * Puts each SKU on its item: by period from its id, as the trial SKU when it has a free trial.
     */
    public void refreshSkus(List<SkuDetails> list) {
        for (SkuDetails details : list) {
            // Counts as a trial only when the store reports a non-empty free trial period.
            boolean trial = !TextUtils.isEmpty(details.getFreeTrialPeriod());
            String sku = details.getSku();
            // The id is checked for week01, then month01, then month12; an id matching none is
            // skipped. When both the plain and premium ids of one period arrive, the later one in
            // list order overwrites the earlier on the item.
            if (sku.contains("week01")) {
                if (trial) weekItem.setTrialSkuDetails(details); else weekItem.setSkuDetails(details);
            } else if (sku.contains("month01")) {
                if (trial) monthItem.setTrialSkuDetails(details); else monthItem.setSkuDetails(details);
                // The yearly item is also given the plain monthly details, never the trial ones.
                if (!trial) yearItem.setMonthlySkuDetails(details);
            } else if (sku.contains("month12")) {
                if (trial) yearItem.setTrialSkuDetails(details); else yearItem.setSkuDetails(details);
            }
        }
        // Selecting the current item again refreshes its trial text from the details just set.
        selectItem(selectedItem);
    }

    public void setTrialPeriod(String trialPeriod) {
        // Hidden when the period is null or empty, though the text is still set.
        trialText.setVisibility(TextUtils.isEmpty(trialPeriod) ? View.GONE : View.VISIBLE);
        trialText.setText(getString(R.string.sub_trial, trialPeriod));
    }

    @Override
    public void showProducts(List list) {
        // runOnUiThread runs the update at once when already on the UI thread, which is where the
        // presenter delivers this.
        skuList = list;
        runOnUiThread(new SubActivityUpdater(this));
    }

    @Override
    public void showSkus(List list, boolean owned) {
        // Only a list flagged as owned counts, and its last SKU is taken as the subscription; an
        // empty list does nothing.
        if (owned && !list.isEmpty()) {
            onSubscribed((String) list.get(list.size() - 1));
        }
    }

    @Override
    public void showMessage(String sku, boolean completed) {
        // A purchase that did not complete only shows a toast; the page stays open.
        if (completed) {
            onSubscribed(sku);
        } else {
            Toast.makeText(this, R.string.sub_not_completed, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A verified, acknowledged subscription: pro is stored and the page closes.
     */
    public void onSubscribed(String sku) {
        // The SKU stored here becomes the one a later purchase replaces.
        ConfigStore.setInappPro(true);
        ConfigStore.setSkuId(sku);
        Toast.makeText(this, R.string.sub_done, Toast.LENGTH_SHORT).show();
        finish();
    }

    /**
     * Leaving asks first; the dialog's leave button closes the page.
     */
    @Override
    public void onBackPressed() {
        MessageDialog.Builder builder = new MessageDialog.Builder(this).setLayout(R.layout.sub_exit_dialog);
        // Only the view with id bc in the dialog layout reacts to taps.
        builder.clickIds = new int[]{R.id.bc};
        // super.onBackPressed is never called, so the back key alone does not close the page.
        builder.clickListener = new ExitDialogClickListener(this, true);
        builder.build().show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // billing is null when the page is destroyed before initData has run.
        if (billing != null) {
            billing.disconnect();
        }
    }
}
