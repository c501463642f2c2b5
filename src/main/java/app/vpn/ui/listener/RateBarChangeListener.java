/*
 * Handles a star rating on the connection report screen. A user-made rating sets rateHidden,
 * stores false under the rate_view preference and detaches this listener. The rating value then
 * decides the next step: above 3 opens the app's store page, while 3 or less opens an email
 * chooser with device info.
 */
package app.vpn.ui.listener;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.widget.RatingBar;
import android.widget.Toast;

import com.app.any.vpn.R;
import com.dradatro.app.anyvpn.ui.ConnectReportActivity;

import app.util.common.AppUtils;

import java.util.Objects;

final public class RateBarChangeListener implements RatingBar.OnRatingBarChangeListener {
    public final ConnectReportActivity activity;
    @Override
    public final void onRatingChanged(RatingBar view, float rating, boolean fromUser) {
        Objects.requireNonNull(activity);
        // Only user input detaches the listener and disables the bar, so a single rating is taken.
        // Programmatic changes skip this but still reach the branch below.
        if (fromUser) {
            activity.rateHidden = true;
            AppUtils.putPreference("rate_view", Boolean.FALSE);
            view.setOnRatingBarChangeListener(null);
            view.setClickable(false);
        }

        // For example, 3.5 counts as above 3 and goes to the store, while 3.0 leads to the email
        // chooser.
        if (rating > 3) {
            AppUtils.openStorePage(activity, activity.getPackageName());

        } else {
            try {
                Intent intent = AppUtils.buildEmailIntent("support@feedback.example", "Feedback",
                        new StringBuffer("\n\n\n").append("You can send the problems or suggestions to us.\n").append(AppUtils.getDeviceInfo()).toString());

                activity.startActivity(Intent.createChooser(intent, "Feedback"));
            } catch (ActivityNotFoundException e) {
                Toast.makeText(activity, R.string.in, Toast.LENGTH_LONG).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public RateBarChangeListener(ConnectReportActivity connectReportActivity) {
        activity = connectReportActivity;
    }
}
