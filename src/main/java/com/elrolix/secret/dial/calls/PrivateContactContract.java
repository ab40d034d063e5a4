/*
 * Declares the private_contact table of hidden contacts, each holding a name, a phone number and
 * the account level it belongs to. Its _ID is the id that private_call_log.contact_id refers to.
 */
package com.elrolix.secret.dial.calls;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

import com.elrolix.secret.base.AppConstants;

public class PrivateContactContract implements BaseColumns {

    public static final String TABLE_NAME = "private_contact";
    public static final String LEVEL = "level";
    public static final String PHONE_NUMBER = "phone_number";
    public static final String NAME = "name";

    public static final Uri CONTENT_URI = Uri.parse("content://" + AppConstants.calculatorPackage + "/" + TABLE_NAME);

    /**
     * _ID is included because PrivateContactHelper uses it both as the contact id and as the
     * call-group id.
     */
    public static String[] PROJECTION = new String[] {
            PHONE_NUMBER,
            NAME,
            _ID,
            LEVEL
    };

    /**
     * level is an integer that getLevelContacts compares with the current account level, so each
     * level sees only its own contacts.
     */
    public static void createTable(SQLiteDatabase database) {
        String SQL_CREATE_TABLE = "create table "
                + TABLE_NAME + "("
                + _ID + " integer primary key,"
                + LEVEL + " integer,"
                + PHONE_NUMBER + " text,"
                + NAME + " text"
                + ")";
        database.execSQL(SQL_CREATE_TABLE);
    }

}
