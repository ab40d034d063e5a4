package com.elrolix.secret.base.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.elrolix.secret.base.util.AppHelper;

/**
 * Static access to the app's default shared preferences (the same store the settings screens
 * write). The shared-string calls go through PersistentPrefs, so those values also survive a
 * reinstall.
 */
public class Preferences {

    private Preferences() {
    }

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(AppHelper.getContext());
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public static void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static long getLong(String key, long defValue) {
        return prefs().getLong(key, defValue);
    }

    public static void putLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    /**
     * Saves the value to the preferences, system settings and the external persist file.
     */
    public static void putSharedString(Context context, String key, String value) {
        PersistentPrefs.save(context, key, value);
    }

    /**
     * Loads a value saved by putSharedString; the listener runs on the main thread.
     */
    public static void getSharedString(Context context, String key, PrefLoadListener listener) {
        PersistentPrefs.load(context, key, listener);
    }

    public static void getString(Context context, String key, PrefLoadListener listener) {
        PersistentPrefs.load(context, key, listener);
    }

    public static void load(Context context, String key, PrefLoadListener listener) {
        PersistentPrefs.load(context, key, listener);
    }
}
