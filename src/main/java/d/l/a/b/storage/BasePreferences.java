package d.l.a.b.storage;

import android.content.SharedPreferences;

/**
 * A SharedPreferences whose edit() gives a BasePrefsEditor.
 */
public abstract class BasePreferences implements SharedPreferences {
    /**
     * Covariant return, so callers get a BasePrefsEditor without a cast.
     */
    @Override
    public abstract BasePrefsEditor edit();
}
