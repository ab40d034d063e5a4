/*
 * Keeps string values under a key in up to three places: the app preferences, Settings.System and
 * a JSON file on external storage, so a value lost from one place can be recovered from another.
 * load runs on the SafeExecutor pool and tries the places in that order. It hands the first
 * non-empty value to the listener on the main thread, and on the first such hit in a process it
 * writes that value back to all three places. save also runs on the pool and writes to every place
 * it is allowed to, but does nothing outside the main process.
 */
package com.elrolix.secret.base.preference;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.elrolix.secret.base.log.Logger;
import com.elrolix.secret.base.permission.PermissionUtils;
import com.elrolix.secret.base.util.AppHelper;
import com.elrolix.secret.base.util.FileUtils;
import com.elrolix.secret.base.util.SafeExecutor;
import com.elrolix.secret.base.util.StoragePaths;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A helper to save settings to persistent places: preferences, system settings
 * and a file on external storage.
 * <p>
 * Reads and writes run on a background thread.
 */
class PersistentPrefs {

    /**
     * Cleared after the first load that finds a value, so the write-back to all places happens at
     * most once per process; it is read and written only inside the lock on the class.
     */
    private static boolean shouldSync = true;

    private PersistentPrefs() {
    }

    public static void load(final Context context, final String key, final PrefLoadListener listener) {
        SafeExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Serializes concurrent loads, so two pool threads cannot both see shouldSync as
                // true and sync twice.
                synchronized (PersistentPrefs.class) {
                    String value = readCache(context, key);
                    if (TextUtils.isEmpty(value)) {
                        value = readSystemSetting(context, key);
                    } else {
                        Logger.debug("load from internal storage, key:" + key + ",value:" + value);
                    }
                    if (TextUtils.isEmpty(value)) {
                        value = readExternalValue(context, key);
                    } else {
                        Logger.debug("load from system setting, key:" + key + ",value:" + value);
                    }
                    if (!TextUtils.isEmpty(value)) {
                        Logger.debug("load from external storage, key:" + key + ",value:" + value);
                    }

                    final String finalValue = value;
                    // The listener gets the value on the main thread; it may be null or empty when
                    // no place holds one.
                    AppHelper.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (null != listener) {
                                listener.onLoaded(key, finalValue);
                            }

                        }
                    });
                    // For example, a value found only in the external file is copied back into
                    // preferences and system settings here.
                    if(!TextUtils.isEmpty(value) && shouldSync){
                        save(context,key,value);
                        shouldSync = false;
                    }

                }
            }
        });
    }

    public static void save(final Context context, final String key, final String value) {
        // Outside the main process nothing is written, not even preferences.
        if(!isExternalEnabled(context)){
            return;
        }
        if (TextUtils.isEmpty(key)) {
            return;
        }
        SafeExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Preferences get empty text for null, while the other two places receive the
                // value unchanged.
                writeCache(context, key, null == value ? "" : value);
                writeSystemSetting(context, key, value);

                writeExternalValue(context, key, value);

            }
        });
    }

    private static String readCache(Context context, String key) {
        return Preferences.getString(key, "");
    }

    private static void writeCache(Context context, String key, String value) {
        Preferences.putString(key, value);
    }

    private static String readSystemSetting(Context context, String key) {
        // Reads are gated on the same check as writes; without it this returns null and load falls
        // through to the external file.
        if(!canWriteSettings(context)){
            return null;
        }
        try {
            return Settings.System.getString(context.getContentResolver(), key);
        } catch (Throwable ignored) {
            return null;
        }
    }

    private static void writeSystemSetting(Context context, String key, String value) {
        if (!canWriteSettings(context)) {
            return;
        }
        try {
            Settings.System.putString(context.getContentResolver(), key, value);
        } catch (Throwable ignored) {

        }
    }

    private static String readExternalValue(Context context, String key) {
        String content = readExternalFile(context);
        if (!TextUtils.isEmpty(content)) {
            try {
                JSONObject json = new JSONObject(content);
                // optString yields an empty string when the key is absent, which load treats the
                // same as not found.
                return json.optString(key);

            } catch (JSONException ignored) {
            }
        }
        return null;
    }

    /**
     * Runs on a background thread.
     */
    private static void writeExternalValue(Context context, String key, String value) {
        if (!PermissionUtils.hasPermissions(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            return;
        }
        // This is a read-modify-write, so the other keys in the file survive. If the file holds
        // text that is not valid JSON, the parse throws and nothing is written. If the file cannot
        // be read for lack of permission, it is replaced with just this key.
        JSONObject json = new JSONObject();
        try {
            String content = readExternalFile(context);
            if (!TextUtils.isEmpty(content)) {
                json = new JSONObject(content);
            }
            json.put(key, value);
            writeExternalFile(context, json.toString());
        } catch (JSONException electedException) {

        }
    }

    private static String readExternalFile(Context context) {
        if (!PermissionUtils.hasPermissions(context, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            return null;
        }
        File file = new File(getPersistPath(context));
        if (!file.exists()) {
            return null;
        }
        return FileUtils.readFile(file);

    }

    private static void writeExternalFile(Context context, String contents) {
        FileUtils.writeFile(getPersistPath(context), contents);
    }

    private final static boolean isExternalEnabled(Context context){
        return AppHelper.isMainProcess(context);
    }

    private final static String getPersistPath(Context context){
        // Resolves to a file named persist inside a persist folder under the storage root.
        return StoragePaths.getRootDir(context) + File.separator + "persist" + File.separator + "persist";
    }

    private static boolean canWriteSettings(Context context) {
        // From Android 6.0, writing system settings needs the user's grant, which canWrite checks;
        // earlier versions rely on the manifest permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.System.canWrite(context);
        } else {
            return hasPermission(context, Manifest.permission.WRITE_SETTINGS);
        }
    }

    private static boolean hasPermission(Context context, String permission) {
        try {
            // Any exception from the package manager counts as not granted.
            return (context.getPackageManager().checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED);
        } catch (Exception localException) {

        }
        return false;
    }

}
