/*
 * Bridges a dialog button's click to its listener, passing the clicked view's id and the owning
 * dialog.
 */
package d.l.a.b.l.dialog;

import android.view.View;

public final class DialogButtonClickListener implements View.OnClickListener {
    public final MessageDialog dialog;
    public final MessageDialog.ButtonItem item;
    public DialogButtonClickListener(MessageDialog dialog, MessageDialog.ButtonItem item) {
        this.dialog = dialog;
        this.item = item;
    }

    @Override
    public final void onClick(View v) {
        MessageDialog.ButtonListener listener = item.listener;
        // With no listener the click does nothing and the dialog stays open.
        if (listener != null) {
            listener.onDialogButton(v.getId(), dialog);
        }
    }
}
