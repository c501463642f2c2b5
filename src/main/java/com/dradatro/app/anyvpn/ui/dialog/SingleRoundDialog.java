/*
 * Builds its layout in code: a vertical column with the message on top and a row of cancel and
 * confirm buttons beneath it. Each button forwards to listener when one is set and otherwise
 * dismisses the dialog, so a listener takes over dismissing, as AdServerListener does.
 */
package com.dradatro.app.anyvpn.ui.dialog;

import android.content.Context;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import d.l.a.b.l.dialog.CustomDialog;

/**
 * A message with confirm and cancel buttons that report to listener.
 */
public class SingleRoundDialog extends CustomDialog {
    public CustomDialog.Listener listener;
    public final TextView messageView;

    public SingleRoundDialog(Context context, int messageRes) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        // Converts 16 dp to pixels by screen density; at density 2.0 the padding is 32 px, and
        // fractional results are cut toward zero.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        messageView = new TextView(context);
        messageView.setText(messageRes);
        root.addView(messageView);
        LinearLayout buttons = new LinearLayout(context);
        Button cancel = new Button(context);
        cancel.setText(android.R.string.cancel);
        // listener is read at click time, so it may be assigned after construction, even after
        // create has already shown the dialog.
        cancel.setOnClickListener(v -> {
            if (listener != null) listener.onCancel();
            else dismiss();
        });
        Button confirm = new Button(context);
        confirm.setText(android.R.string.ok);
        confirm.setOnClickListener(v -> {
            if (listener != null) listener.onConfirm();
            else dismiss();
        });
        buttons.addView(cancel);
        buttons.addView(confirm);
        root.addView(buttons);
        setContentView(root);
    }

    /**
     * Creates the dialog and shows it.
     */
    public static SingleRoundDialog create(Context context, int messageRes) {
        // The message is fixed at construction; create returns the dialog already shown so the
        // caller can attach a listener afterwards.
        SingleRoundDialog dialog = new SingleRoundDialog(context, messageRes);
        dialog.show();
        return dialog;
    }
}
