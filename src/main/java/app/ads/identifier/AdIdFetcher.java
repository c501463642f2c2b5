package app.ads.identifier;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import d.b.a.h_2;

/**
 * Reads the advertising ID into h_2.h; call it off the main thread, since the Play Services client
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
            // Any failure, such as Play Services being unavailable, leaves h_2.h unchanged.
            h_2.h = AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
        } catch (Throwable ignored) {
        }
    }
}
