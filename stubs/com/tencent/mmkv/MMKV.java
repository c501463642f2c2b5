/*
 * Stand-in for Tencent's MMKV (its native library can't load on the JVM): a key-value store with the
 * members the app calls, kept as one Java-serialised map per id in <files dir>/mmkv/. Every write is
 * saved at once, as MMKV does.
 */
package com.tencent.mmkv;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class MMKV implements SharedPreferences, SharedPreferences.Editor {
    public static final int SINGLE_PROCESS_MODE = 1;
    public static final int MULTI_PROCESS_MODE = 2;

    private static File rootDir;
    private static final Map<String, MMKV> opened = new HashMap<>();

    private final File file;
    private final HashMap<String, Object> values;

    public static String initialize(Context context) {
        rootDir = new File(context.getFilesDir(), "mmkv");
        rootDir.mkdirs();
        opened.clear();
        return rootDir.getAbsolutePath();
    }

    public static MMKV mmkvWithID(String id) {
        return mmkvWithID(id, SINGLE_PROCESS_MODE, null);
    }

    /**
     * The mode and cryptKey are ignored in this stub, so files are written unencrypted with no
     * cross-process sync, unlike MMKV, which encrypts with the key and syncs in
     * MULTI_PROCESS_MODE.
     */
    public static synchronized MMKV mmkvWithID(String id, int mode, String cryptKey) {
        if (rootDir == null) {
            throw new IllegalStateException("You should Call MMKV.initialize() first.");
        }
        MMKV kv = opened.get(id);
        if (kv == null) {
            kv = new MMKV(new File(rootDir, id));
            opened.put(id, kv);
        }
        return kv;
    }

    @SuppressWarnings("unchecked")
    private MMKV(File file) {
        this.file = file;
        HashMap<String, Object> loaded = new HashMap<>();
        if (file.exists()) {
            try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
                loaded = (HashMap<String, Object>) in.readObject();
            } catch (Exception ignored) {
            }
        }
        values = loaded;
    }

    private synchronized MMKV write(String key, Object value) {
        if (value == null) values.remove(key);
        else values.put(key, value);
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(values);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    @SuppressWarnings("unchecked")
    private synchronized <T> T read(String key, T def) {
        Object value = values.get(key);
        return value == null ? def : (T) value;
    }

    public int importFromSharedPreferences(SharedPreferences preferences) {
        Map<String, ?> all = preferences.getAll();
        for (Map.Entry<String, ?> entry : all.entrySet()) {
            Object value = entry.getValue();
            write(entry.getKey(), value instanceof Set ? new HashSet<>((Set<?>) value) : value);
        }
        return all.size();
    }

    /**
     * getAll returns a copy of the map here, unlike MMKV, which throws
     * UnsupportedOperationException for it.
     */
    @Override public synchronized Map<String, ?> getAll() { return new HashMap<>(values); }
    @Override public String getString(String key, String def) { return read(key, def); }
    @Override public Set<String> getStringSet(String key, Set<String> def) { return read(key, def); }
    @Override public int getInt(String key, int def) { return read(key, def); }
    @Override public long getLong(String key, long def) { return read(key, def); }
    @Override public float getFloat(String key, float def) { return read(key, def); }
    @Override public boolean getBoolean(String key, boolean def) { return read(key, def); }
    @Override public synchronized boolean contains(String key) { return values.containsKey(key); }
    @Override public Editor edit() { return this; }
    /**
     * Change listeners are silently dropped here; MMKV throws UnsupportedOperationException for
     * both register and unregister.
     */
    @Override public void registerOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener l) { }
    @Override public void unregisterOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener l) { }

    @Override public Editor putString(String key, String value) { return write(key, value); }
    @Override public Editor putStringSet(String key, Set<String> value) { return write(key, value == null ? null : new HashSet<>(value)); }
    @Override public Editor putInt(String key, int value) { return write(key, value); }
    @Override public Editor putLong(String key, long value) { return write(key, value); }
    @Override public Editor putFloat(String key, float value) { return write(key, value); }
    @Override public Editor putBoolean(String key, boolean value) { return write(key, value); }
    @Override public Editor remove(String key) { return write(key, null); }

    @Override
    public synchronized Editor clear() {
        values.clear();
        return write("", null);
    }

    @Override public boolean commit() { return true; }
    @Override public void apply() { }
}
