/*
 * A selectable purchase option that inflates its own layout, holds a plan SkuDetails and an
 * optional trial SkuDetails for readers of SkuItem, and prints the plan price both on its own and
 * inside the fx template. Until setSkuDetails runs, the price texts keep their layout defaults.
 */
package com.dradatro.app.ads.purchase.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.billingclient.api.SkuDetails;
import com.app.any.vpn.R;

import app.vpn.core.billing.purchase.item.SkuItem;

public class IapSkuItemWeek extends LinearLayout implements SkuItem {
    public TextView titleView;
    public TextView subtitleView;
    public TextView priceView;
    public TextView detailView;

    public SkuDetails skuDetails;
    public SkuDetails trialSkuDetails;

    public IapSkuItemWeek(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupViews(context);
    }

    public IapSkuItemWeek(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupViews(context);
    }

    private void setupViews(Context context) {
        // Inflating with this view as root adds the children directly to this LinearLayout, which
        // the lookups below rely on.
        LayoutInflater.from(context).inflate(R.layout.c9, this);
        titleView = findViewById(R.id.qk);
        subtitleView = findViewById(R.id.ql);
        priceView = findViewById(R.id.qv);
        detailView = findViewById(R.id.qw);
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
        // Selected state on all four texts lets selector resources highlight the chosen option.
        titleView.setSelected(active);
        subtitleView.setSelected(active);
        priceView.setSelected(active);
        detailView.setSelected(active);
    }

    public void setSkuDetails(SkuDetails skuDetails) {
        this.skuDetails = skuDetails;
        // Throws on a null argument, after the field has already been overwritten.
        priceView.setText(skuDetails.getPrice());

        detailView.setText(getResources().getString(R.string.fx, skuDetails.getPrice()));
    }

    public void setTrialSkuDetails(SkuDetails trialSkuDetails) {
        // Stored only; nothing on screen changes.
        this.trialSkuDetails = trialSkuDetails;
    }
}
