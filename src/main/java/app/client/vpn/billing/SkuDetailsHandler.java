package app.client.vpn.billing;

import android.app.Activity;

import java.util.List;

/**
 * SKU details that reach the account page: the page shows only the purchase, so they are not used.
 */
public final class SkuDetailsHandler {
    /**
     * Does nothing: neither the activity nor the raw list is read.
     */
    public static void handle(Activity activity, List list) {
    }
}
