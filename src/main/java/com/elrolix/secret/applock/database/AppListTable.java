/*
 * Defines the app_list table, which holds one row per app with its package name, a lock flag, a
 * notification-protection flag and a last-used time. It also defines the content URI that other
 * code uses to reach this table through a content provider. createTable builds the CREATE TABLE
 * statement and runs it on the given database.
 */
package com.elrolix.secret.applock.database;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

import com.elrolix.secret.base.AppConstants;

public class AppListTable implements BaseColumns {

    public static final String TABLE_NAME = "app_list";

    public static final String COLUMN_PACKAGE_NAME = "packageName";
    public static final String COLUMN_IS_LOCKED = "isLocked";
    public static final String COLUMN_IS_NOTIFICATION_PROTECTED = "isNotificationProtected";
    public static final String COLUMN_LAST_USED_TIME = "lastUsedTime";

    /**
     * The authority is AppConstants.calculatorPackage and the path is the table name, so a
     * provider for that authority must map this path to app_list.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://" + AppConstants.calculatorPackage + "/" + TABLE_NAME);

    public static void createTable(SQLiteDatabase db) {
        StringBuilder sb = new StringBuilder();
        // packageName has no unique constraint, so callers such as isAppRecorded and the sync diff
        // keep one row per package. The two flag columns count as true only when they hold exactly
        // 1.
        sb.append("create table ").append(TABLE_NAME).append("(").append(_ID).append(" integer primary key,")
                .append(COLUMN_PACKAGE_NAME).append(" text,")
                .append(COLUMN_IS_LOCKED).append(" integer,")
                .append(COLUMN_IS_NOTIFICATION_PROTECTED).append(" integer,")
                .append(COLUMN_LAST_USED_TIME).append(" long")
                .append(")");
        db.execSQL(sb.toString());
    }
}
