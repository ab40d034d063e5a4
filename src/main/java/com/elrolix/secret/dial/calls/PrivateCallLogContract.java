/*
 * Declares the private_call_log table. It holds call entries copied from the system call log, each
 * tied through contact_id to a private_contact row. PrivateContactHelper inserts into it in
 * batches, reads it per contact sorted by call_date, and deletes rows by contact_id.
 */
package com.elrolix.secret.dial.calls;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

import com.elrolix.secret.base.AppConstants;

public class PrivateCallLogContract implements BaseColumns {
    public static final String TABLE_NAME = "private_call_log";
    public static final String CONTACT_ID = "contact_id";
    public static final String PHONE_NUMBER = "phone_number";
    public static final String NAME = "name";
    public static final String TYPE = "type";
    public static final String CALL_DATE = "call_date";
    public static final String DURATION = "duration";

    public static final Uri CONTENT_URI = Uri.parse("content://" + AppConstants.calculatorPackage + "/" + TABLE_NAME);

    /**
     * _ID is not included, so readers cannot tell rows apart by row id; PrivateContactHelper reads
     * calls only as a group per contact.
     */
    public static String[] PROJECTION = new String[] {
            CONTACT_ID,
            PHONE_NUMBER,
            NAME,
            TYPE,
            CALL_DATE,
            DURATION
    };

    /**
     * SQLite gives the declared type "long" NUMERIC affinity, so millisecond timestamps are stored
     * as numbers and sort numerically under ORDER BY. Like the other contracts, it has no IF NOT
     * EXISTS.
     */
    public static void createTable(SQLiteDatabase database) {
        String SQL_CREATE_TABLE = "create table "
                + TABLE_NAME + "("
                + _ID + " integer primary key,"
                + CONTACT_ID + " integer,"
                + PHONE_NUMBER + " text,"
                + NAME + " text,"
                + TYPE + " integer,"
                + CALL_DATE + " long,"
                + DURATION + " integer"
                + ")";
        database.execSQL(SQL_CREATE_TABLE);
    }

}
