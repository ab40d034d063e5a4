/*
 * Names the table of hidden apps, its columns, its content URI under the package authority and the
 * statement that creates it. PROJECTION lists the columns read back; it leaves out level, because
 * reads filter on level instead.
 */
package com.elrolix.secret.app.hidden.data;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

import com.elrolix.secret.base.AppConstants;

/**
 * 安全账户内已添加的应用列表
 */
public class HiddenAppContract implements BaseColumns {

    public static final String TABLE_NAME = "app_hidden";

    public static final String COLUMN_PACKAGE_NAME = "package_name";
    public static final String COLUMN_APP_NAME = "app_name";
    /**
     * The account level a row belongs to; HiddenAppStore filters its reads by the current level.
     */
    public static final String COLUMN_LEVEL = "level";
    public static final String COLUMN_SIGNATURES = "signatures";
    public static final String COLUMN_START_CODE = "start_code";
    public static final String COLUMN_NOTIFICATION_TYPE = "notification_type";
    public static final String COLUMN_IS_SILENT = "is_silent";
    public static final String COLUMN_IS_FAST_MODE = "is_fast_mode";
    /**
     * Stored as 1 or 0; queryApps treats only 1 as locked.
     */
    public static final String COLUMN_IS_LOCKED = "is_locked";
    /**
     * Reads sort on this ascending, and break ties with the newest _ID first.
     */
    public static final String COLUMN_ORDER_INDEX = "order_index";
    public static final String COLUMN_APP_ICON_PATH = "APP_icon_path";

    public static final Uri CONTENT_URI = Uri.parse("content://" + AppConstants.calculatorPackage + "/" + TABLE_NAME);

    public static String[] PROJECTION = {COLUMN_PACKAGE_NAME, COLUMN_APP_NAME, COLUMN_START_CODE,
            COLUMN_IS_SILENT, COLUMN_IS_FAST_MODE, COLUMN_NOTIFICATION_TYPE, COLUMN_APP_ICON_PATH,
            COLUMN_ORDER_INDEX, COLUMN_IS_LOCKED, COLUMN_SIGNATURES};


    public static void createTable(SQLiteDatabase database) {
        database.execSQL("create table " + TABLE_NAME + "(" + _ID
                + " integer primary key," + COLUMN_LEVEL + " integer," + COLUMN_PACKAGE_NAME + " text," + COLUMN_SIGNATURES + " integer,"
                + COLUMN_START_CODE + " text,"
                + COLUMN_NOTIFICATION_TYPE + " integer,"
                + COLUMN_IS_LOCKED + " integer,"
                + COLUMN_APP_NAME + " text,"
                + COLUMN_APP_ICON_PATH + " text,"
                + COLUMN_IS_SILENT + " integer,"
                + COLUMN_ORDER_INDEX + " integer,"
                + COLUMN_IS_FAST_MODE + " integer"
                + ")");
    }
}
