/*
 * Click listener whose only effect is a null check on the stored activity, which throws
 * NullPointerException if that activity is null.
 */
package app.vpn.ui.listener;

import android.view.View;

import com.dradatro.app.anyvpn.ui.AdvancedNativeAdActivity;

import java.util.Objects;

public final class NativeAdClickGuard implements View.OnClickListener {
    public final AdvancedNativeAdActivity activity;

    @Override
    public final void onClick(View view) {
        Objects.requireNonNull(activity);
    }

    public NativeAdClickGuard(AdvancedNativeAdActivity activity) {
        this.activity = activity;
    }
}
