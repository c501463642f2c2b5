package d.l.a.b.l.dialog;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The loading dialog in the app's dialog style.
 */
public class StyledProgressDialog extends ProgressDialog {
    /**
     * theme is a style resource id, passed straight to ProgressDialog.
     */
    public StyledProgressDialog(Context context, int theme) {
        super(context, theme);
    }
}
