/*
 * Keeps one cached wrapper per preference-file name over SharedPreferences, taken from
 * BaseApplication's context. It offers typed put and get pairs. Each put applies asynchronously by
 * default, or commits synchronously when isCommit is true. Blank names map to "spUtils". The cache
 * is keyed by name only, so the mode passed on first creation wins. BaseApplication.onCreate must
 * have run before the first instance is created.
 */
package com.fenvonor.meme.common.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.v4.util.SimpleArrayMap;

import com.fenvonor.meme.common.BaseApplication;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

@SuppressLint("ApplySharedPref")
public final class SpHelper {

    /**
     * Keyed by file name alone; the mode is not part of the key.
     */
    private static final SimpleArrayMap<String, SpHelper> instances = new SimpleArrayMap<>();

    public static SpHelper getDefault() {
        // Default store is the private file "meme_default".
        return getOrCreate("meme_default", Context.MODE_PRIVATE);
    }

    public static SpHelper getInstance() {
        return getDefault();
    }

    public static SpHelper getForMode(int mode) {
        // The empty name counts as blank, so this resolves to the "spUtils" file; if that is
        // already cached, its original mode is kept and this mode is ignored.
        return getOrCreate("", mode);
    }

    public static SpHelper getNamed(String name) {
        return getOrCreate(name, Context.MODE_PRIVATE);
    }

    public static SpHelper getOrCreate(String name, int mode) {
        // Null, empty and whitespace-only names all fall back to "spUtils".
        if (isBlankString(name)) name = "spUtils";
        SpHelper instance = instances.get(name);
        // A repeat call with the same name returns the cached wrapper whatever mode it passes.
        if (instance == null) {
            instance = new SpHelper(name, mode);
            instances.put(name, instance);
        }
        return instance;
    }

    private SharedPreferences prefs;

    private SpHelper(String name) {
        this.prefs = BaseApplication.getAppContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private SpHelper(String name, int mode) {
        // getAppContext returns null before BaseApplication.onCreate, and that call here would
        // then throw a NullPointerException.
        this.prefs = BaseApplication.getAppContext().getSharedPreferences(name, mode);
    }

    public void put(@NonNull final String key, final String value) {
        put(key, value, false);
    }

    public void put(@NonNull final String key, final String value, boolean isCommit) {
        // commit writes to disk on the calling thread; apply updates memory at once and writes in
        // the background.
        if (isCommit) {
            prefs.edit().putString(key, value).commit();
        } else {
            prefs.edit().putString(key, value).apply();
        }
    }

    public String getString(@NonNull final String key) {
        // A missing key reads as "", the same as a stored empty string.
        return getString(key, "");
    }

    public String getString(@NonNull final String key, final String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    /**
     * Overload chosen by static type: put(k, 5) lands here, put(k, 5L) goes to the long version.
     */
    public void put(@NonNull final String key, final int value) {
        putInt(key, value, false);
    }

    public void putInt(@NonNull final String key, final int value, boolean isCommit) {
        if (isCommit) {
            prefs.edit().putInt(key, value).commit();
        } else {
            prefs.edit().putInt(key, value).apply();
        }
    }

    public int getInt(@NonNull final String key) {
        // -1 is returned for a missing key as well as a stored -1; use contains to tell them
        // apart.
        return getInt(key, -1);
    }


    public int getInt(@NonNull final String key, final int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    public void put(@NonNull final String key, final long value) {
        putLong(key, value, false);
    }

    public void putLong(@NonNull final String key, final long value, boolean isCommit) {
        if (isCommit) {
            prefs.edit().putLong(key, value).commit();
        } else {
            prefs.edit().putLong(key, value).apply();
        }
    }

    public long getLong(@NonNull final String key) {
        // Same -1 convention as getInt, as a long.
        return getLong(key, -1L);
    }

    public long getLong(@NonNull final String key, final long defaultValue) {
        return prefs.getLong(key, defaultValue);
    }

    public void put(@NonNull final String key, final float value) {
        putFloat(key, value, false);
    }

    public void putFloat(@NonNull final String key, final float value, boolean isCommit) {
        if (isCommit) {
            prefs.edit().putFloat(key, value).commit();
        } else {
            prefs.edit().putFloat(key, value).apply();
        }
    }

    public float getFloat(@NonNull final String key) {
        // Same -1 convention, as a float.
        return getFloat(key, -1f);
    }

    public float getFloat(@NonNull final String key, final float defaultValue) {
        return prefs.getFloat(key, defaultValue);
    }

    public void put(@NonNull final String key, final boolean value) {
        putBoolean(key, value, false);
    }

    public void putBoolean(@NonNull final String key, final boolean value, boolean isCommit) {
        if (isCommit) {
            prefs.edit().putBoolean(key, value).commit();
        } else {
            prefs.edit().putBoolean(key, value).apply();
        }
    }

    public boolean getBoolean(@NonNull final String key) {
        // A missing key reads as false.
        return getBoolean(key, false);
    }

    public boolean getBoolean(@NonNull final String key, final boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    public void putStringSet(@NonNull final String key, final Set<String> values) {
        putStringSet(key, values, false);
    }

    public void putStringSet(@NonNull final String key, final Set<String> values, boolean isCommit) {
        if (isCommit) {
            prefs.edit().putStringSet(key, values).commit();
        } else {
            prefs.edit().putStringSet(key, values).apply();
        }
    }

    public Set<String> getStringSetOrEmpty(@NonNull final String key) {
        // A missing key yields an immutable empty set, so callers must copy it before adding to
        // it.
        return getStringSet(key, Collections.<String>emptySet());
    }

    public Set<String> getStringSet(@NonNull final String key, final Set<String> defaultValue) {
        return prefs.getStringSet(key, defaultValue);
    }

    public Map<String, ?> getAll() {
        return prefs.getAll();
    }

    public boolean contains(@NonNull final String key) {
        return prefs.contains(key);
    }

    public void remove(@NonNull final String key) {
        // Asynchronous removal; use removeKey with true to commit before returning.
        removeKey(key, false);
    }

    public void removeKey(@NonNull final String key, boolean isCommit) {
        if (isCommit) {
            prefs.edit().remove(key).commit();
        } else {
            prefs.edit().remove(key).apply();
        }
    }

    public void clear() {
        // Clears every key in this file asynchronously; other cached files are untouched.
        clear(false);
    }

    public void clear(boolean isCommit) {
        if (isCommit) {
            prefs.edit().clear().commit();
        } else {
            prefs.edit().clear().apply();
        }
    }

    private static boolean isBlankString(String string) {
        // Treats null, "" and "   " as blank, while " a" is not blank.
        if (string == null) return true;
        int end = string.length();
        for (int i = 0; i < end; i++) {
            if (!Character.isWhitespace(string.charAt(i))) return false;
        }
        return true;
    }
}
