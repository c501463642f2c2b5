package d.l.a.b.storage;

import android.content.SharedPreferences;

/**
 * A SharedPreferences whose edit() gives a PrefsEditorBuilder.
 */
public abstract class PrefsEditor implements SharedPreferences {
    @Override
    public abstract PrefsEditorBuilder edit();
}
