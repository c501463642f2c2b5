/*
 * Four-option picker for the VPN connect mode. Setup inflates the layout, tags each option with
 * its index 0 to 3, and highlights the one whose tag equals the stored mode. A click goes through
 * the listener's DefaultConnectModeFragmentDelegate: if its page reports a connection and an
 * activity exists, a SingleRoundDialog with ModeChangeConfirmListener takes over; otherwise the
 * delegate's modeView selects the view, recoloring options and storing the tag under the vpn.mode
 * preference. setAllEnable enables or greys out every option.
 */
package com.dradatro.app.anyvpn.ui.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.any.vpn.R;
import com.dradatro.app.anyvpn.ui.dialog.SingleRoundDialog;

import app.util.common.AppUtils;
import app.vpn.network.ConfigStore;
import app.vpn.lib.core.ui.home.ModeSelectionListener;
import app.vpn.lib.core.ui.home.DefaultConnectModeFragmentDelegate;
import app.client.vpn.main.ui.home.ModeChangeConfirmListener;

public class ConnectModeView extends FrameLayout implements View.OnClickListener {
    @BindView(R.id.ey)
    public TextView connectMode0;
    @BindView(R.id.ez)
    public TextView connectMode1;
    @BindView(R.id.f0)
    public TextView connectMode2;
    @BindView(R.id.f1)
    public TextView connectMode3;

    /**
     * Currently highlighted option; set in setupView only when a tag matches the stored mode,
     * later replaced by setSelectedView.
     */
    public TextView selectedView;
    /**
     * Keys 0 to 3 equal each view's tag, so index loops and tag comparisons agree.
     */
    public SparseArray<TextView> modeViews;
    /**
     * Read only as a ModeSelectionListener in onClick; while it is null, clicks do nothing.
     */
    public OnModeSelectionListener modeSelectionListener;

    public ConnectModeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.modeViews = new SparseArray<>(4);
        setupView(context);
    }

    public ConnectModeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.modeViews = new SparseArray<>(4);
        setupView(context);
    }

    private void setupView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with this as root attaches the layout here and binds the four option fields,
        // which the tags and listeners below need.
        ButterKnife.bind(this, inflater.inflate(R.layout.ba, this));

        modeViews.append(0, connectMode0);
        modeViews.append(1, connectMode1);
        modeViews.append(2, connectMode2);
        modeViews.append(3, connectMode3);
        // Tags are boxed Integers read back with int casts; each is the mode number saved to
        // preferences.
        connectMode0.setTag(0);
        connectMode1.setTag(1);
        connectMode2.setTag(2);
        connectMode3.setTag(3);
        int mode = ConfigStore.getVpnMode(0);
        for (int i = 0; i < modeViews.size(); i++) {
            TextView tv = modeViews.get(i);
            tv.setOnClickListener(this);
            // Options whose tag differs keep their layout-defined color and unselected state.
            if ((int) tv.getTag() == mode) {
                tv.setSelected(true);
                tv.setTextColor(tv.getResources().getColor(R.color.c1));
                selectedView = tv;
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (modeSelectionListener != null) {
            DefaultConnectModeFragmentDelegate host = ((ModeSelectionListener) modeSelectionListener).parent;
            // While connected, ask for confirmation before switching the mode
            if (host.page.getPresenter().isConnected()) {
                Activity activity = host.activity;
                if (activity != null) {
                    SingleRoundDialog dialog = SingleRoundDialog.create(activity, R.string.dw);
                    dialog.listener = new ModeChangeConfirmListener(host, dialog, v);
                    // Returning here keeps the old selection until the dialog's listener acts.
                    return;
                }
            }
            // Selection goes through the host's modeView rather than this instance, so it lands on
            // whatever view the delegate holds.
            host.modeView.setSelectedView(v);
        }
    }

    /**
     * Enabled: the stored mode's option in c1, the rest in ce; disabled: all in c4. Colors are
     * resolved through selectedView's resources.
     */
    public void setAllEnable(boolean enable) {
        int mode = ConfigStore.getVpnMode(0);
        for (int i = 0; i < modeViews.size(); i++) {
            TextView tv = modeViews.get(i);
            tv.setEnabled(enable);
            if (enable) {
                if ((int) tv.getTag() == mode) {
                    tv.setTextColor(selectedView.getResources().getColor(R.color.c1));
                } else {
                    tv.setTextColor(selectedView.getResources().getColor(R.color.ce));
                }
            } else {
                tv.setTextColor(selectedView.getResources().getColor(R.color.c4));
            }
        }
    }

    public void setOnModeSelection(OnModeSelectionListener listener) {
        this.modeSelectionListener = listener;
    }

    public void setSelectedView(View view) {
        // The old view is cleared before reassignment; the new tag is then saved, so tapping
        // connectMode2 stores 2 under vpn.mode.
        selectedView.setSelected(false);
        selectedView.setTextColor(selectedView.getResources().getColor(R.color.ce));
        selectedView = (TextView) view;
        selectedView.setTextColor(selectedView.getResources().getColor(R.color.c1));
        selectedView.setSelected(true);
        AppUtils.putPreference("vpn.mode", (int) selectedView.getTag());
    }

    public interface OnModeSelectionListener {
    }
}
