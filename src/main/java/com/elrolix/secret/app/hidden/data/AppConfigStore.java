/*
 * Reads and writes string settings, stored as key-value rows through the content provider at
 * AppConfigContract.CONTENT_URI. Reads go through a static map that loadCache fills on first use.
 * putValue writes the row and, if the map already exists, updates the map too. Values are stored
 * as text, so booleans go in through String.valueOf and come back out through
 * Boolean.parseBoolean.
 */
package com.elrolix.secret.app.hidden.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.elrolix.secret.base.log.Logger;

import java.util.HashMap;
import java.util.Map;

public class AppConfigStore {

    /**
     * Loaded on the first read and then kept. putValue writes through it, so reads after a write
     * return the new value.
     */
    private static Map<String, String> cache = null;

    private AppConfigStore() {

    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        // Only a stored "true", in any letter case, gives true; a stored "false" gives false, and
        // a missing key gives defaultValue through getString.
        return Boolean.parseBoolean(getString(context, key, String.valueOf(defaultValue)));
    }

    public static String getString(Context context, String key, String defaultValue) {
        if (cache == null) {
            loadCache(context);
        }
        String value = cache.get(key);
        // An empty stored value counts as missing and gives defaultValue.
        return TextUtils.isEmpty(value) ? defaultValue : value;
    }

    public static void putValue(Context context, String key, Object value) {
        ContentValues values = new ContentValues();
        values.put(AppConfigContract.COLUMN_ITEM_KEY, key);
        values.put(AppConfigContract.COLUMN_ITEM_VALUE, String.valueOf(value));
        // Looking up the key first and then inserting or updating keeps one row per key, since the
        // table itself does not enforce it.
        if (!exists(context, key)) {
            Uri uri = context.getContentResolver().insert(AppConfigContract.CONTENT_URI, values);
            Logger.debug("insert plugin config " + (uri == null ? "fail" : "success") + ",key:" + key);
        } else {
            String selection = AppConfigContract.COLUMN_ITEM_KEY + "=?";
            int count = context.getContentResolver().update(AppConfigContract.CONTENT_URI, values, selection,
                    new String[]{String.valueOf(key)});
            Logger.debug("update plugin config " + (count == 0 ? "fail" : "success"));
        }
        // If the map has not been loaded yet it stays null, so the next read loads the new value
        // from the provider.
        if (cache != null) {
            cache.put(key, String.valueOf(value));
        }
    }

    private static boolean exists(Context context, String key) {
        boolean exists = false;
        String selection = AppConfigContract.COLUMN_ITEM_KEY + "=?";
        Cursor cursor = context.getContentResolver().query(AppConfigContract.CONTENT_URI, AppConfigContract.PROJECTION,
                selection, new String[]{String.valueOf(key)}, null);
        if (cursor != null) {
            try {
                if (cursor.getCount() > 0) {
                    exists = true;
                }
            } finally {
                cursor.close();
            }
        }
        return exists;
    }

    public static void loadCache(Context context) {
        // The map is replaced before the query runs, so a null cursor leaves an empty map, and
        // getString will not load it again.
        cache = new HashMap<>();
        Cursor cursor = context.getContentResolver().query(AppConfigContract.CONTENT_URI, AppConfigContract.PROJECTION,
                null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String key = cursor.getString(cursor.getColumnIndex(AppConfigContract.COLUMN_ITEM_KEY));
                String value = cursor.getString(cursor.getColumnIndex(AppConfigContract.COLUMN_ITEM_VALUE));
                // Rows with an empty key or value are skipped, so their keys read as missing.
                if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
                    continue;
                }
                cache.put(key, value);
            }
            cursor.close();
        }
    }
}
