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
     * Uses the context's default dialog theme.
     */
    public CustomDialog(Context context) {
        super(context);
    }
}
