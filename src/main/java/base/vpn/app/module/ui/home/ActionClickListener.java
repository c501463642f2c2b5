/*
 * A click handler bound to one MainActivity; it reads that activity's drawer field on each tap, so
 * the drawer must exist by the time the header can be tapped.
 */
package base.vpn.app.module.ui.home;

import android.view.View;

import androidx.core.view.GravityCompat;

import com.dradatro.app.anyvpn.ui.home.MainActivity;
import com.dradatro.app.anyvpn.ui.user.AccountActivity;

import app.util.common.AppUtils;

/**
 * The drawer header: closes the drawer and opens the account page.
 */
public final class ActionClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public ActionClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // GravityCompat.START names the drawer on the start edge, which is the right side in
        // right-to-left layouts.
        activity.drawer.closeDrawer(GravityCompat.START);
        AppUtils.openActivity(activity, AccountActivity.class);
    }
}
