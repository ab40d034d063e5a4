/*
 * Defines the key-value config table: its name, two text columns beside _ID, its content URI under
 * the package authority, the projection used for reads and the statement that creates it.
 */
package com.elrolix.secret.app.hidden.data;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

import com.elrolix.secret.base.AppConstants;

public class AppConfigContract implements BaseColumns {

    public static final String TABLE_NAME = "app_config";

    public static final String COLUMN_ITEM_KEY = "item_key";
    public static final String COLUMN_ITEM_VALUE = "item_value";

    public static final Uri CONTENT_URI = Uri.parse("content://" + AppConstants.calculatorPackage + "/" + TABLE_NAME);

    public static String[] PROJECTION = {COLUMN_ITEM_KEY, COLUMN_ITEM_VALUE};

    public static void createTable(SQLiteDatabase database) {
        // The key column has no unique constraint, so AppConfigStore checks for an existing row
        // before it inserts.
        database.execSQL("create table " + TABLE_NAME + "(" + _ID
                + " integer primary key," + COLUMN_ITEM_KEY + " text," + COLUMN_ITEM_VALUE + " text" + ")");
    }
}
