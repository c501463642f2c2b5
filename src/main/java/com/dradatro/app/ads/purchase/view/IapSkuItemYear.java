/*
 * A yearly purchase option that shows its own price and also derives a per-month average and a
 * saving percentage against a separate monthly SkuDetails. Each of the three setters stores its
 * details and reruns updateDiscount, so the texts refresh in whatever order the details arrive.
 * They stay unchanged until a monthly price and at least one yearly price are present.
 * setItemActive also toggles the badge's selected state.
 */
package com.dradatro.app.ads.purchase.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.billingclient.api.SkuDetails;
import com.app.any.vpn.R;

import app.vpn.core.billing.purchase.item.SkuItem;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class IapSkuItemYear extends LinearLayout implements SkuItem {
    public TextView titleView;
    public TextView subtitleView;
    public TextView priceView;
    public TextView detailView;
    public View badgeView;
    public TextView discountView;

    public SkuDetails skuDetails;
    /**
     * Used only as the comparison base for the discount; SkuItem never returns it.
     */
    public SkuDetails monthlySkuDetails;
    public SkuDetails trialSkuDetails;

    public IapSkuItemYear(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupViews(context);
    }

    public IapSkuItemYear(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupViews(context);
    }

    private void setupViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.c_, this);
        titleView = findViewById(R.id.qk);
        subtitleView = findViewById(R.id.ql);
        priceView = findViewById(R.id.qv);
        detailView = findViewById(R.id.qw);
        badgeView = findViewById(R.id.qx);
        discountView = findViewById(R.id.qj);
    }

    public final void updateDiscount() {
        if (monthlySkuDetails == null) {
            return;
        } else if (skuDetails == null && trialSkuDetails == null) {
            return;
        }
        // The regular yearly details take priority; the trial details are used only when the
        // regular ones are null.
        SkuDetails yearSkuDetails = skuDetails != null ? skuDetails : trialSkuDetails;
        if (TextUtils.isEmpty(yearSkuDetails.getPrice())) {
            return;
        }
        priceView.setText(yearSkuDetails.getPrice());
        // calculate the monthly payment
        double avgPerMonth = 0.0;
        // Commas are stripped first so grouping separators do not split the number, then the first
        // run of digits and dots is taken as the amount. Example: "$59.99" gives 59.99, and 59.99
        // / 12 = 4.99916... is truncated to 4.99, so the detail line receives "4.99". A yearly
        // price of 60 gives 5.0, shown as "5.0" by String.valueOf.
        Pattern p = Pattern.compile("[\\d.]+");
        Matcher m1 = p.matcher(yearSkuDetails.getPrice().replaceAll(",", ""));
        if (m1.find()) {
            String oldPrice = m1.group();
            if (!TextUtils.isEmpty(oldPrice)) {
                double price = Double.parseDouble(oldPrice);
                BigDecimal bg2 = new BigDecimal((price / 12));
                avgPerMonth = bg2.setScale(2, RoundingMode.DOWN).doubleValue();
                // update the text
                detailView.setText(getResources().getString(R.string.fm, String.valueOf(avgPerMonth)));
            }
        }
        double monthlyPrice = 0.0;
        String priceText = monthlySkuDetails.getPrice();
        if (TextUtils.isEmpty(priceText)) {
            // With no monthly price, no saving can be computed, so the discount label is hidden.
            discountView.setVisibility(GONE);
            return;
        }
        Matcher m2 = p.matcher(priceText.replaceAll(",", ""));
        if (m2.find()) {
            String oldPrice = m2.group();
            if (!TextUtils.isEmpty(oldPrice)) {
                double price = Double.parseDouble(oldPrice);
                BigDecimal bg = new BigDecimal(price);
                monthlyPrice = bg.setScale(2, RoundingMode.DOWN).doubleValue();
            }
        }
        // Example: a monthly 9.99 against an average of 4.99 gives (9.99 - 4.99) / 9.99 * 100 =
        // 50.05, which the int cast turns into 50. If either amount stays 0, the discount label
        // keeps whatever visibility it had.
        if (monthlyPrice > 0 && avgPerMonth > 0) {
            int percent = (int) ((monthlyPrice - avgPerMonth) / monthlyPrice * 100);
            // update the text
            discountView.setText(getResources().getString(R.string.ew, percent));
            discountView.setVisibility(VISIBLE);
        }
    }

    @Override
    public SkuDetails getSkuDetails() {
        return skuDetails;
    }

    @Override
    public SkuDetails getTrialSkuDetails() {
        return trialSkuDetails;
    }

    @Override
    public void setItemActive(boolean active) {
        titleView.setSelected(active);
        subtitleView.setSelected(active);
        priceView.setSelected(active);
        detailView.setSelected(active);
        badgeView.setSelected(active);
    }

    public void setSkuDetails(SkuDetails skuDetails) {
        this.skuDetails = skuDetails;
        updateDiscount();
    }

    public void setTrialSkuDetails(SkuDetails trialSkuDetails) {
        this.trialSkuDetails = trialSkuDetails;
        updateDiscount();
    }

    public void setMonthlySkuDetails(SkuDetails monthlySkuDetails) {
        this.monthlySkuDetails = monthlySkuDetails;
        updateDiscount();
    }
}
