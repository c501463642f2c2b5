/*
 * Forwards a click, such as one on the toolbar navigation icon, to the owning activity's
 * onBackPressed handling.
 */
package app.vpn.ui.listener;

import android.view.View;

public final class BackPressListener implements View.OnClickListener {
    public final BaseMvpActivity activity;

    @Override
    public final void onClick(View v) {
        activity.onBackPressed();
    }

    public BackPressListener(BaseMvpActivity activity) {
        this.activity = activity;
    }
}
