/*
 * Splash startup step. It hashes each of the app's signing certificates with SHA, Base64-encodes
 * the digest, passes it through NativeUtils.encryptData and ByteEncoder, and writes the result to
 * the debug log. It then checks the network. With no network it shows a toast and finishes the
 * activity three seconds later; otherwise it hands off to showAdOrProceed. The caught lookup,
 * digest and encryption errors do not block the network check.
 */
package app.vpn.ui.listener;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.blinkt.openvpn.core.NativeUtils;
import com.dradatro.app.anyvpn.ui.SplashActivity;

import app.util.common.AppUtils;
import app.codec.text.ByteEncoder;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Objects;

public final class SplashStartupRunnable implements Runnable {
    public final SplashActivity activity;

    @Override
    public final void run() {
        String packageName = activity.getPackageName();
        try {
            // A missing package or an unavailable digest algorithm skips the whole loop silently.
            PackageInfo packageInfo = AppUtils.context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);

            for (Signature signature : packageInfo.signatures) {
                MessageDigest messageDigest = MessageDigest.getInstance("SHA");
                messageDigest.update(signature.toByteArray());
                String keyHash = Base64.encodeToString(messageDigest.digest(), Base64.DEFAULT);
                try {
                    // Any failure here, including a null encryptionHelper, is swallowed for that
                    // signature, and the loop moves on to the next one.
                    Objects.requireNonNull(AppUtils.encryptionHelper);
                    Log.d("KeyHash:", ByteEncoder.encode(NativeUtils.encryptData(keyHash.getBytes())));
                } catch (Throwable ignored) {
                }
            }
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException ignored) {
        }
        if (!AppUtils.isNetworkAvailable()) {
            Toast.makeText(activity, "Error: Please open network!", Toast.LENGTH_LONG).show();
            // The finish is posted 3000 ms later on the activity's handler, so the toast appears
            // before the screen closes.
            activity.handler.postDelayed(() -> activity.finish(), 3000L);
        } else {
            activity.showAdOrProceed();
        }
    }

    public SplashStartupRunnable(SplashActivity activity) {
        this.activity = activity;
    }
}
