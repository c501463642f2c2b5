package app.ads.identifier;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import app.util.common.AppUtils;

/**
 * Reads the advertising ID into AppUtils.advertisingId; call it off the main thread, since the Play Services client
 * blocks.
 */
public final class AdIdFetcher implements Runnable {
    public final Context context;

    public AdIdFetcher(Context context) {
        this.context = context;
    }

    @Override
    public final void run() {
        Context context = this.context;

        try {
            // Any failure, such as Play Services being unavailable, leaves AppUtils.advertisingId unchanged.
            AppUtils.advertisingId = AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
        } catch (Throwable ignored) {
        }
    }
}
