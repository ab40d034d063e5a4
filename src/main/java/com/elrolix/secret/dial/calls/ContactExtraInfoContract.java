/*
 * Defines the SQLite table and content address for extra information kept per phone number:
 * location, carrier type, and block or mark data. createTable builds the schema on the database it
 * is given. CONTENT_URI and PROJECTION are what ContactExtraInfoStore passes to the content
 * resolver when it reads and writes rows.
 */
package com.elrolix.secret.dial.calls;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

import com.elrolix.secret.base.AppConstants;

public class ContactExtraInfoContract implements BaseColumns {
    public static final String TABLE_NAME = "contact_extra_info";
    public static final String PHONE_NUMBER = "phone_number";
    public static final String PROVINCE = "province";
    public static final String CITY = "city";
    public static final String AREA_CODE = "area_code";
    public static final String OPERATOR_NAME = "operator_name";
    public static final String OPERATOR_TYPE = "operator_type";
    public static final String POST_CODE = "post_code";
    public static final String PROVINCE_CODE = "province_code";
    public static final String CITY_CODE = "city_code";
    public static final String IS_BLACK_NUMBER = "is_black_number";
    public static final String MARK_COUNT = "mark_count";
    public static final String BLACK_MESSAGE = "black_message";
    public static final String IS_GET_PHONE_INFO = "is_get_phone_info";
    public static final String IS_GET_MARK_INFO = "is_get_mark_info";

    /**
     * The authority comes from AppConstants.calculatorPackage and the path is the table name, so
     * queries, updates and inserts on this table all go through this one address.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://" + AppConstants.calculatorPackage + "/" + TABLE_NAME);

    /**
     * Lists only the seven columns that ContactExtraInfoStore.loadAll reads. Area code, operator
     * name, post code, province and city codes, mark count and the black flag are written but
     * never read back through it. The field is not final, so assigning a new array changes every
     * later query that uses it.
     */
    public static String[] PROJECTION = new String[] {
            PHONE_NUMBER,
            PROVINCE,
            CITY,
            OPERATOR_TYPE,
            BLACK_MESSAGE,
            IS_GET_PHONE_INFO,
            IS_GET_MARK_INFO
    };

    /**
     * Runs a plain CREATE TABLE with no IF NOT EXISTS, so execSQL throws SQLException if the table
     * already exists. The flag columns hold the integers 1 or 0.
     */
    public static void createTable(SQLiteDatabase database) {
        String SQL_CREATE_TABLE = "create table "
                + TABLE_NAME + "("
                + _ID + " integer primary key,"
                + PHONE_NUMBER + " text,"
                + PROVINCE + " text,"
                + CITY + " text,"
                + AREA_CODE + " text,"
                + OPERATOR_NAME + " text,"
                + OPERATOR_TYPE + " integer,"
                + POST_CODE + " text,"
                + PROVINCE_CODE + " text,"
                + CITY_CODE + " text,"
                + MARK_COUNT + " integer,"
                + IS_BLACK_NUMBER + " integer,"
                + IS_GET_PHONE_INFO + " integer,"
                + IS_GET_MARK_INFO + " integer,"
                + BLACK_MESSAGE + " text"
                + ")";
        database.execSQL(SQL_CREATE_TABLE);
    }


}
