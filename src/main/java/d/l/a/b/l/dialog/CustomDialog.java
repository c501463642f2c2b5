package d.l.a.b.l.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * Base of the app's dialogs.
 */
public class CustomDialog extends Dialog {

    /**
     * Confirm / cancel buttons of a dialog.
     */
    public interface Listener {
        void onConfirm();

        void onCancel();
    }

    /**
     * Same as Listener, under the name some callers use.
     */
    public interface OnDialogClickListener extends Listener {
    }

    public CustomDialog(Context context) {
        super(context);
    }
}
