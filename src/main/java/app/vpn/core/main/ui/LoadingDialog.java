package app.vpn.core.main.ui;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * Spinner shown while a page loads.
 */
public class LoadingDialog extends ProgressDialog {
    public LoadingDialog(Activity activity) {
        super(activity);
        // The back key can close it while the page is still loading.
        setCancelable(true);
    }
}
