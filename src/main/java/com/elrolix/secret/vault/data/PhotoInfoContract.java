/*
 * Defines the photo_info table: its column names, a content URI under the
 * AppConstants.calculatorPackage authority, a three-column projection and the SQL that creates it.
 * createTable must run only on a database that lacks this table, because "create table" has no "if
 * not exists" clause and fails if the table is already there.
 */
package com.elrolix.secret.vault.data;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

import com.elrolix.secret.base.AppConstants;

public class PhotoInfoContract implements BaseColumns {

    public static final String TABLE_NAME = "photo_info";

    public static final String IS_PUBLIC = "is_public";

    public static final String PHOTO_ID = "photo_id";

    public static final String ACCOUNT_LEVEL = "account_level";

    public static final String IS_COLLAGE = "is_collage";

    public static final String IS_SELF = "is_Self";

    public static final String IS_DELETED = "is_deleted";

    public static final String SOURCE = "SOURCE";

    public static final Uri CONTENT_URI = Uri.parse("content://" + AppConstants.calculatorPackage + "/" + TABLE_NAME);

    public static String[] PROJECTION = {_ID, PHOTO_ID, ACCOUNT_LEVEL};

    public static void createTable(SQLiteDatabase db) {
        // Every column except _id and photo_id gets a default: SOURCE starts at -1 and the rest at
        // 0.
        db.execSQL("create table " + TABLE_NAME
                + "(" + _ID
                + " integer primary key,"
                + IS_PUBLIC
                + " integer DEFAULT 0,"
                + ACCOUNT_LEVEL
                + " integer DEFAULT 0,"
                + IS_DELETED
                + " integer DEFAULT 0,"
                + SOURCE
                + " integer DEFAULT -1,"
                + IS_SELF
                + " integer DEFAULT 0,"
                + IS_COLLAGE
                + " integer DEFAULT 0,"
                + PHOTO_ID
                + " integer)");
    }
}
