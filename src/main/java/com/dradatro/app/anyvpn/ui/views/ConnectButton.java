package com.dradatro.app.anyvpn.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.any.vpn.R;

/**
 * The home screen's connect button: the power image (selected while connected), a spinner while
 * connecting or disconnecting, and the label of that state.
 */
public class ConnectButton extends LinearLayout {
    public final ImageView ivConnect;
    public final ProgressBar progress;
    public final TextView tvConnect;

    /**
     * The image and spinner share one FrameLayout so the spinner sits centred over the image. The
     * label goes below them in this vertical layout.
     */
    public ConnectButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        FrameLayout frame = new FrameLayout(context);
        ivConnect = new ImageView(context);
        ivConnect.setImageResource(R.drawable.home_connect);
        ivConnect.setContentDescription(context.getString(R.string.home_tap_to_connect));
        frame.addView(ivConnect);
        progress = new ProgressBar(context);
        frame.addView(progress, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        addView(frame);
        tvConnect = new TextView(context);
        addView(tvConnect);
        // Starts idle, so a new button never shows a spinner or a stale label.
        reset();
    }

    /**
     * Back to the idle look: no spinner, not selected, no label.
     */
    public void reset() {
        setLoading(false);
        ivConnect.setSelected(false);
        tvConnect.setText(null);
    }

    /**
     * Only the spinner changes here; the selection and the label stay as they are.
     */
    public void setLoading(boolean loading) {
        progress.setVisibility(loading ? View.VISIBLE : View.GONE);
    }
}
