/*
 * Defines the account table's name, columns, content URI and projection, and the SQL that creates
 * the table. AccountManager uses these to read and write rows through the content resolver.
 */
package com.elrolix.secret.common.account;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

import com.elrolix.secret.base.AppConstants;

/**
 * 多账户信息
 */
public class AccountContract implements BaseColumns{

    public static final String TABLE_NAME = "safe_account";
    public static final String COLUMN_PASSWORD = "password";
    public static final String COLUMN_LEVEL = "account_level";
    public static final String COLUMN_USER_NAME = "user_name";
    public static final String COLUMN_MAIL = "mail";
    public static final String COLUMN_HEAD_PATCH = "head_patch";

    /**
     * The URI authority is AppConstants.calculatorPackage, so queries go to the provider
     * registered under that name.
     */
    public static final Uri CONTENT_URI
            = Uri.parse("content://" + AppConstants.calculatorPackage + "/" + TABLE_NAME);

    /**
     * The order matters because AccountManager.fromCursor reads columns by index: _ID 0, level 1,
     * password 2, head patch 3, user name 4, mail 5.
     */
    public static String[] PROJECTION = new String[]{BaseColumns._ID,
            COLUMN_LEVEL, COLUMN_PASSWORD, COLUMN_HEAD_PATCH, COLUMN_USER_NAME, COLUMN_MAIL};

    public static void createTable(SQLiteDatabase db) {
        // Level defaults to 0 when an insert leaves it out. Other columns stay null unless they
        // are set.
        String create_sql = "create table " + AccountContract.TABLE_NAME + "("
                + BaseColumns._ID + " integer primary key,"
                + AccountContract.COLUMN_PASSWORD + " text,"
                + AccountContract.COLUMN_LEVEL + " integer DEFAULT 0,"
                + AccountContract.COLUMN_USER_NAME + " text,"
                + AccountContract.COLUMN_MAIL + " text,"
                + AccountContract.COLUMN_HEAD_PATCH + " text)";
        db.execSQL(create_sql);
    }
}
