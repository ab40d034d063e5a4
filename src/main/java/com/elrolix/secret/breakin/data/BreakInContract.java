/*
 * Defines the break_in table name and its columns, a content URI whose authority is
 * AppConstants.calculatorPackage, and the SQL that creates the table.
 */
package com.elrolix.secret.breakin.data;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

import com.elrolix.secret.base.AppConstants;

public class BreakInContract implements BaseColumns {
    public static final String TABLE_NAME = "break_in";
    public static final String PACKAGE_NAME = "packageName";
    public static final String PIC_PATH = "picPath";
    public static final String BREAK_TIME = "breakTime";
    public static final String READ_STATUS = "read_status";

    public static final Uri CONTENT_URI = Uri.parse("content://"
            + AppConstants.calculatorPackage + "/" + TABLE_NAME);

    /**
     * _ID is an integer primary key, so SQLite uses it as the row id. read_status defaults to 0,
     * which BreakInRecords treats as unread.
     */
    public static void createTable(SQLiteDatabase db) {
        String createTableStr = "create table " + TABLE_NAME + "("
                + BaseColumns._ID + " integer primary key,"
                + PACKAGE_NAME + " text,"
                + PIC_PATH + " text,"
                + READ_STATUS + " integer DEFAULT 0,"
                + BREAK_TIME + " long)";
        db.execSQL(createTableStr);
    }
}
