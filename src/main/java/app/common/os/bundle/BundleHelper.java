/*
 * Builds a Bundle holding a single key and value.
 */
package app.common.os.bundle;

import android.os.Bundle;

/**
 * One-entry bundles for analytics events.
 */
public final class BundleHelper {
    public static Bundle bundleOf(String key, Object value) {
        Bundle bundle = new Bundle();
        // Integer, Long and Boolean keep their type. Anything else goes in as its String.valueOf
        // text, e.g. 1.5 becomes "1.5" and null becomes "null".
        if (value instanceof Integer) bundle.putInt(key, (Integer) value);
        else if (value instanceof Long) bundle.putLong(key, (Long) value);
        else if (value instanceof Boolean) bundle.putBoolean(key, (Boolean) value);
        else bundle.putString(key, String.valueOf(value));
        return bundle;
    }
}
