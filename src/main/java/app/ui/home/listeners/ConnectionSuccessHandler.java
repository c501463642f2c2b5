/*
 * Success consumer for the connection test. It ignores the response, computes an elapsed time and
 * shows it through string resource d9, then reveals the check button and hides the progress bar.
 */
package app.ui.home.listeners;

import android.view.View;

import com.app.any.vpn.R;
import com.dradatro.app.anyvpn.ui.home.TestConnectionFragment;

import io.reactivex.functions.Consumer;

import java.util.Objects;

public final class ConnectionSuccessHandler implements Consumer {
    public final TestConnectionFragment connectionFragment;
    public final long startTime;

    /**
     * startTime is a System.currentTimeMillis() value taken when the test began.
     */
    public ConnectionSuccessHandler(TestConnectionFragment fragment, long startTime) {
        this.connectionFragment = fragment;
        this.startTime = startTime;
    }

    @Override
    public final void accept(Object content) {
        TestConnectionFragment frag = this.connectionFragment;
        Objects.requireNonNull(frag);
        // A fixed 50 ms is subtracted. For example, start 1000 and now 1320 give 270, and a reply
        // in under 50 ms gives a negative value.
        long latency = System.currentTimeMillis() - startTime - 50L;
        String responseInfo = String.format(frag.getString(R.string.d9), latency);
        frag.tvCheckTitle.setText(responseInfo);
        frag.tvCheckBtn.setVisibility(View.VISIBLE);
        frag.progressBar.setVisibility(View.GONE);
    }
}
