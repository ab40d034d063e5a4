/*
 * Reads and writes break-in rows through the content resolver at BreakInContract.CONTENT_URI. The
 * query methods run on the calling thread and return 0, false or an empty list when the resolver
 * gives no cursor. Insert, update and delete are handed to SafeExecutor as Runnables and report
 * only through the debug log. Update and delete select rows by picture path, so that path acts as
 * the record key. BreakInRecord is the plain row object that the list screen and the adapter use.
 */
package com.elrolix.secret.breakin.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

import com.elrolix.secret.analytics.EventLogger;
import com.elrolix.secret.base.log.Logger;
import com.elrolix.secret.base.util.SafeExecutor;
import com.elrolix.secret.calculator.R;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BreakInRecords {

    private BreakInRecords() {
    }

    /**
     * Fetches only _ID and tests the row count; the cursor is closed before returning.
     */
    public static boolean hasRecords(Context context) {
        String[] projection = new String[]{BaseColumns._ID};
        Cursor cursor = context.getContentResolver().query(BreakInContract.CONTENT_URI,
                projection, null, null, null);
        boolean hasItem = false;
        if (cursor != null) {
            hasItem = cursor.getCount() > 0;
            cursor.close();
        }
        return hasItem;
    }

    /**
     * Rows come back newest first. Cursor indices 0 to 3 follow the projection order, so the
     * projection and the reads below must change together.
     */
    public static List<BreakInRecord> loadRecords(Context context) {
        List<BreakInRecord> records = new ArrayList<>();
        String[] projection = new String[]{BreakInContract.PACKAGE_NAME,
                BreakInContract.PIC_PATH, BreakInContract.BREAK_TIME, BreakInContract.READ_STATUS};
        String sortOrder = BreakInContract.BREAK_TIME + " DESC";
        Cursor cursor = context.getContentResolver().query(BreakInContract.CONTENT_URI,
                projection, null, null, sortOrder);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                BreakInRecord intruder = new BreakInRecord();
                intruder.packageName = cursor.getString(0);
                intruder.picPath = cursor.getString(1);
                intruder.breakTime = cursor.getLong(2);
                // Only a stored 1 counts as read; any other value, including the default 0, reads
                // as unread.
                intruder.read = cursor.getInt(3) == 1;
                records.add(intruder);
            }
            cursor.close();
        }
        return records;
    }

    public static int countUnread(Context context) {
        String[] projection = new String[]{BaseColumns._ID};
        // Counts rows still at read_status 0, the column default, so rows that were never marked
        // read are included.
        String selection = BreakInContract.READ_STATUS + "=0";
        String[] selectionArgs = null;
        Cursor cursor = context.getContentResolver().query(BreakInContract.CONTENT_URI, projection,
                selection, selectionArgs, null);
        int size = 0;
        if (cursor != null) {
            size = cursor.getCount();
            cursor.close();
        }
        return size;
    }

    /**
     * Sets read_status to 1 or 0 on every row with this picture path. Zero updated rows is only
     * logged as a failure, not raised.
     */
    public static void updateReadStatus(final Context context, final String picPath, final boolean read) {
        SafeExecutor.execute(new Runnable() {
            @Override
            public void run() {
                String where = BreakInContract.PIC_PATH + "=?";
                ContentValues values = new ContentValues();
                values.put(BreakInContract.READ_STATUS, read ? 1 : 0);
                int updated = context.getContentResolver().update(BreakInContract.CONTENT_URI,
                        values, where, new String[]{String.valueOf(picPath)});
                Logger.debug("update break-in read status " + (updated == 0 ? "fail" : "success"));
            }
        });
    }

    public static void deleteRecord(final Context context, final String picPath) {
        SafeExecutor.execute(new Runnable() {
            @Override
            public void run() {
                String where = BreakInContract.PIC_PATH + "=?";
                int deleted = context.getContentResolver().delete(BreakInContract.CONTENT_URI, where,
                        new String[]{String.valueOf(picPath)});
                Logger.debug("delete break-in item " + (deleted == 0 ? "fail" : "success"));

                // The picture file is removed after the row delete, whatever that delete returned.
                File file = new File(picPath);
                if (file.exists()) {
                    file.delete();
                }
            }
        });
    }

    /**
     * Stamps the row with the current wall-clock time in milliseconds. No read_status is sent, so
     * the table default of 0 leaves the record unread. The analytics event is logged after the
     * insert, whether or not the insert succeeded.
     */
    public static void insertRecord(final Context context, final String packageName, final String picPath) {
        SafeExecutor.execute(new Runnable() {
            @Override
            public void run() {
                ContentValues values = new ContentValues();
                values.put(BreakInContract.PACKAGE_NAME, packageName);
                values.put(BreakInContract.PIC_PATH, picPath);
                values.put(BreakInContract.BREAK_TIME, System.currentTimeMillis());
                Uri insert = context.getContentResolver().insert(BreakInContract.CONTENT_URI, values);
                Logger.debug("insert break-in item " + (insert == null ? "fail" : "success"));


                EventLogger.logEvent(context.getString(R.string.flurry_BreakIn_101_capture_intruder));
            }
        });
    }

    public static class BreakInRecord implements Serializable {
        public String packageName;
        public long breakTime;
        public String picPath;
        public boolean read;
    }
}
