/*
 * Robolectric tests for how MmkvPreferences moves SharedPreferences into MMKV. Opening a store
 * copies the SharedPreferences file of the same name and empties it, getInstance hands back one
 * cached instance per name, and values written through a store survive clearing that cache.
 */
package d.l.a.b.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import org.robolectric.RuntimeEnvironment;

import com.tencent.mmkv.MMKV;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MmkvPreferencesTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        MMKV.initialize(context);
        // Clearing the instance cache lets each test open stores fresh, so migration runs again.
        MmkvPreferences.instances.clear();
    }

    @Test
    public void openingMovesSharedPreferencesIntoTheStoreOnce() {
        SharedPreferences old = context.getSharedPreferences("legacy", Context.MODE_PRIVATE);
        old.edit().putString("name", "de-1").putInt("port", 443).commit();

        MmkvPreferences prefs = MmkvPreferences.getInstance(context, "legacy", false);

        assertEquals("de-1", prefs.getString("name", null));
        assertEquals(443, prefs.getInt("port", 0));
        // The old file is empty once the store is opened, and a second getInstance for the same
        // name returns the same object even with the other flag.
        assertTrue(old.getAll().isEmpty());
        assertSame(prefs, MmkvPreferences.getInstance(context, "legacy", true));

        prefs.edit().putLong("time", 7L).commit();
        // Once the cached instances are dropped, a new instance still reads 7, so the value lives
        // in MMKV and not in the object.
        MmkvPreferences.instances.clear();
        assertEquals(7L, MmkvPreferences.getInstance(context, "legacy", false).getLong("time", 0L));
    }

    @Test
    public void defaultStoreMigratesItsOwnFile() {
        context.getSharedPreferences("com.data.mmkv_preferences", Context.MODE_PRIVATE)
                .edit().putBoolean("vip", true).commit();
        // getDefault with true migrates the "com.data.mmkv_preferences" file.
        assertTrue(MmkvPreferences.getDefault(context, true).getBoolean("vip", false));
    }
}
