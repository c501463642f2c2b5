package base.vpn.app.module.ui.home;

import android.view.View;

import com.dradatro.app.anyvpn.ui.home.MainActivity;

/**
 * Once the toolbar is laid out after a resume, refreshes the account state; then removes itself.
 */
public final class LayoutChangeListener implements View.OnLayoutChangeListener {
    public final MainActivity activity;

    public LayoutChangeListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
                               int oldRight, int oldBottom) {
        // Removed before refreshing, so each registration refreshes once; MainActivity adds a
        // fresh listener on every resume.
        v.removeOnLayoutChangeListener(this);
        activity.updateAccountState();
    }
}
