/*
 * Defines the table of locked targets. Each row is either a whole package, with a null activity
 * name, or a single activity with an optional screenshot path, plus a last unlock time and a delay
 * that both default to 0. It also defines the content URI used to reach the table through a
 * provider. PROJECTION fixes the column order that cursor readers rely on, and createTable builds
 * the CREATE TABLE statement and runs it.
 */
package com.elrolix.secret.applock.database;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

import com.elrolix.secret.base.AppConstants;

public class SecurityActivityTable implements BaseColumns {
    public static final String TABLE_NAME = "safe_lockstatus";

    public static final String COLUMN_PACKAGE_NAME = "packageName";
    public static final String COLUMN_ACTIVITY_NAME = "activityName";
    public static final String COLUMN_LAST_UNLOCK_TIME = "last_unlock_time";
    public static final String COLUMN_DELAY_TIME = "delay_time";
    public static final String COLUMN_SCREENSHOT_PATH = "screenshot_path";

    /**
     * Uses the same authority as AppListTable, with this table's name as the path.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://" + AppConstants.calculatorPackage + "/" + TABLE_NAME);

    /**
     * AppLockDao.cursorToCustomActivity reads this array by index: 0 package, 1 activity, 2 last
     * unlock, 3 delay, 4 screenshot, 5 _ID. Any reordering must be matched there.
     */
    public static String[] PROJECTION = new String[] {
            COLUMN_PACKAGE_NAME, COLUMN_ACTIVITY_NAME, COLUMN_LAST_UNLOCK_TIME, COLUMN_DELAY_TIME, COLUMN_SCREENSHOT_PATH, SecurityActivityTable._ID
    };

    public static void createTable(SQLiteDatabase db) {
        StringBuilder sb = new StringBuilder();
        // There is no unique constraint on package and activity, so each insert adds a row, even
        // for a pair that is already stored.
        sb.append("create table ").append(TABLE_NAME).append("(")
                .append(_ID).append(" integer primary key,")
                .append(COLUMN_PACKAGE_NAME).append(" text,")
                .append(COLUMN_ACTIVITY_NAME).append(" text,")
                .append(COLUMN_SCREENSHOT_PATH).append(" text,")
                .append(COLUMN_LAST_UNLOCK_TIME).append(" long DEFAULT 0,")
                .append(COLUMN_DELAY_TIME).append(" long DEFAULT 0")
                .append(")");
        db.execSQL(sb.toString());
    }
}
