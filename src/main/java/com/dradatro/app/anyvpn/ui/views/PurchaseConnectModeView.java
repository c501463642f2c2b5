/*
 * Four-option connect-mode picker that marks the chosen option with bold type rather than color.
 * Setup tags the options 0 to 3, bolds the one matching the stored mode and sets the rest to
 * normal default type. A click, when a listener is set, selects the tapped view directly,
 * unbolding every other option and saving the tag under vpn.mode. setAllEnable toggles enablement
 * and reapplies bold or normal styling from the stored mode.
 */
package com.dradatro.app.anyvpn.ui.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.any.vpn.R;

import app.util.common.AppUtils;
import app.vpn.network.ConfigStore;
import app.client.vpn.main.ui.home.PurchaseModeSelectionHandler;

import java.util.Objects;

public class PurchaseConnectModeView extends FrameLayout implements View.OnClickListener {
    @BindView(R.id.ey)
    public TextView connectMode0;
    @BindView(R.id.ez)
    public TextView connectMode1;
    @BindView(R.id.f0)
    public TextView connectMode2;
    @BindView(R.id.f1)
    public TextView connectMode3;

    /**
     * Set in setupView only for the option matching the stored mode, then replaced by
     * setSelectedView.
     */
    public TextView selectedView;
    /**
     * Keys 0 to 3 equal each view's tag, so index loops and tag checks agree.
     */
    public SparseArray<TextView> modeViews;
    public OnModeSelectionListener modeSelectionListener;

    public PurchaseConnectModeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.modeViews = new SparseArray<>(4);
        setupView(context);
    }

    public PurchaseConnectModeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.modeViews = new SparseArray<>(4);
        setupView(context);
    }

    private void setupView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflates its own layout but binds the same four option ids as ConnectModeView.
        ButterKnife.bind(this, inflater.inflate(R.layout.eo, this));
        modeViews.append(0, connectMode0);
        modeViews.append(1, connectMode1);
        modeViews.append(2, connectMode2);
        modeViews.append(3, connectMode3);
        connectMode0.setTag(0);
        connectMode1.setTag(1);
        connectMode2.setTag(2);
        connectMode3.setTag(3);
        int mode = ConfigStore.getVpnMode(0);
        for (int i = 0; i < modeViews.size(); i++) {
            TextView tv = modeViews.get(i);
            tv.setOnClickListener(this);
            if ((int) tv.getTag() == mode) {
                tv.setSelected(true);
                // Bold keeps the view's current font family; unselected views are reset to
                // Typeface.DEFAULT, replacing any custom font they had.
                tv.setTypeface(tv.getTypeface(), Typeface.BOLD);
                selectedView = tv;
            } else {
                tv.setSelected(false);
                tv.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (modeSelectionListener != null) {
            // With a listener set, the tapped option is selected and saved. Without one, a click
            // does nothing.
            Objects.requireNonNull(((PurchaseModeSelectionHandler) modeSelectionListener).parent);
            setSelectedView(v);
        }
    }

    /**
     * Disabling changes no styling here; bold always follows the stored mode, not selectedView.
     */
    public void setAllEnable(boolean enable) {
        int mode = ConfigStore.getVpnMode(0);
        for (int i = 0; i < modeViews.size(); i++) {
            TextView tv = modeViews.get(i);
            tv.setEnabled(enable);
            if ((int) tv.getTag() == mode) {
                tv.setTypeface(selectedView.getTypeface(), Typeface.BOLD);
            } else {
                tv.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
            }
        }
    }

    public void setOnModeSelection(OnModeSelectionListener listener) {
        this.modeSelectionListener = listener;
    }

    public void setSelectedView(View view) {
        // Single pass: the matching entry is selected, bolded and saved, every other entry reset.
        // Tapping connectMode1 stores 1 and normalizes 0, 2 and 3. A view absent from modeViews
        // leaves selectedView unchanged but clears every highlight.
        int n = modeViews.size();
        for (int i = 0; i < n; i++) {
            if (view == modeViews.get(i)) {
                selectedView = (TextView) view;
                selectedView.setSelected(true);
                selectedView.setTypeface(selectedView.getTypeface(), Typeface.BOLD);
                AppUtils.putPreference("vpn.mode", (int) selectedView.getTag());
            } else {
                modeViews.get(i).setSelected(false);
                modeViews.get(i).setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
            }
        }
    }

    public interface OnModeSelectionListener {
    }
}
