package d.l.a.b.storage;

import android.content.SharedPreferences;

/**
 * Editor base of the app's preference stores.
 */
public abstract class BasePrefsEditor implements SharedPreferences.Editor {
}
