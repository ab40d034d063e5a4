/*
 * Defines the location_photo table, which links a media item (PHOTO_ID, whose store depends on
 * SOURCE) to a row of the location table (LOCATION_ID) and carries the account level, public flag
 * and soft-delete flag that LocationDao filters on. CONTENT_URI names the table under the
 * AppConstants.calculatorPackage authority, and createTable builds its schema.
 */
package com.elrolix.secret.vault.data;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

import com.elrolix.secret.base.AppConstants;

public class LocationPhotoTable implements BaseColumns {
    public static final String TABLE_NAME = "location_photo";

    public static final String ACCOUNT_LEVEL = "account_level";

    public static final String IS_PUBLIC = "is_public";

    public static final String LOCATION_ID = "location_id";

    public static final String PHOTO_ID = "photo_id";

    public static final String IS_DELETED = "is_deleted";

    public static final String SOURCE = "source";

    public static final Uri CONTENT_URI = Uri.parse("content://" + AppConstants.calculatorPackage
        + "/" + TABLE_NAME);

    public static String[] PROJECTION = new String[] {_ID, LOCATION_ID, PHOTO_ID, ACCOUNT_LEVEL};

    /**
     * When an insert leaves them out, rows default to account level 0, not deleted, not public and
     * SOURCE -1. PHOTO_ID has no unique constraint, so duplicates are kept out only by the check
     * in LocationDao.
     */
    public static void createTable(SQLiteDatabase db) {
        db.execSQL("create table " + TABLE_NAME + "(" + _ID
            + " integer primary key," + ACCOUNT_LEVEL
            + " integer DEFAULT 0," + IS_DELETED
            + " integer DEFAULT 0," + LOCATION_ID
            + " integer," + IS_PUBLIC
            + " integer DEFAULT 0," + SOURCE
            + " integer DEFAULT -1,"
            + PHOTO_ID
            + " integer"
            + ")");
    }
}
