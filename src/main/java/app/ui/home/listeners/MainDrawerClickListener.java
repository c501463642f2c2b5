/*
 * Opens the main activity's navigation drawer from the start edge when the bound view is clicked.
 */
package app.ui.home.listeners;

import android.view.Gravity;
import android.view.View;

import com.dradatro.app.anyvpn.ui.home.MainActivity;

public final class MainDrawerClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public MainDrawerClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // START follows layout direction, so the drawer comes from the right in right-to-left
        // locales.
        activity.drawer.openDrawer(Gravity.START);
    }
}
