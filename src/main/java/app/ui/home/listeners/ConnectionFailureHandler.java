/*
 * Error consumer for the connection test. It ignores the error value, shows a failure message
 * built from string resource d_ and a fixed host text, reveals the check button and hides the
 * progress bar.
 */
package app.ui.home.listeners;

import android.view.View;

import com.app.any.vpn.R;
import com.dradatro.app.anyvpn.ui.home.TestConnectionFragment;

import io.reactivex.functions.Consumer;

import java.util.Objects;

public final class ConnectionFailureHandler implements Consumer {
    public final TestConnectionFragment connectionFragment;

    public ConnectionFailureHandler(TestConnectionFragment fragment) {
        this.connectionFragment = fragment;
    }

    @Override
    public final void accept(Object error) {
        Objects.requireNonNull(connectionFragment);

        // Any exception during the update is swallowed, so nothing propagates back to the caller.
        try {
            String msg = "fail to connect www.google.com";
            msg = String.format(connectionFragment.getString(R.string.d_), msg);
            connectionFragment.tvCheckTitle.setText(msg);
            connectionFragment.tvCheckBtn.setVisibility(View.VISIBLE);
            connectionFragment.progressBar.setVisibility(View.GONE);
        } catch (Exception ignored) {
        }
    }
}
