/*
 * Names the misc key/value table and creates it. The key column is unique, so SQLite rejects a
 * second row with an existing key unless the insert resolves the conflict.
 */
package com.elrolix.secret.misc;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

/**
 * Table of loose key/value records kept in safe.db beside the feature tables.
 */
public class MiscSchema implements BaseColumns {

    public static final String TABLE_NAME = "misc";
    public static final String COLUMN_KEY = "misc_key";
    public static final String COLUMN_VALUE = "misc_value";

    private MiscSchema() {
    }

    public static void createTable(SQLiteDatabase db) {
        db.execSQL("create table " + TABLE_NAME + "("
                + _ID + " integer primary key,"
                + COLUMN_KEY + " text unique,"
                + COLUMN_VALUE + " text)");
    }
}
