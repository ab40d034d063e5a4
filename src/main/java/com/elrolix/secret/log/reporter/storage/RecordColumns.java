package com.elrolix.secret.log.reporter.storage;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

import com.elrolix.secret.base.AppConstants;

/**
 * Schema and provider URI of the log_record table. The authority is the app package from
 * AppConstants.
 */
public class RecordColumns implements BaseColumns {
    public static final String TABLE_NAME = "log_record";

    public static final String COLUMN_BODY = "body";
    public static final String COLUMN_REPORT_POLICY = "reportPolicy";
    public static final String COLUMN_TIMESTAMP = "timestamp";

    public static final Uri CONTENT_URI =
            Uri.parse("content://" + AppConstants.calculatorPackage + "/" + TABLE_NAME);

    public static final String[] PROJECTION = {
            RecordColumns._ID,
            RecordColumns.COLUMN_BODY,
            RecordColumns.COLUMN_REPORT_POLICY,
            RecordColumns.COLUMN_TIMESTAMP
    };

    /**
     * An integer primary key _id aliases the SQLite rowid, so it is assigned on insert. timestamp
     * defaults to 0 when not supplied.
     */
    public static void createTable(SQLiteDatabase db) {
        db.execSQL("create table " + RecordColumns.TABLE_NAME
                + "(" + RecordColumns._ID + " integer primary key"
                + "," + RecordColumns.COLUMN_BODY + " BLOB"
                + "," + RecordColumns.COLUMN_REPORT_POLICY + " integer"
                + "," + RecordColumns.COLUMN_TIMESTAMP + " long DEFAULT 0" + ")");
    }
}
