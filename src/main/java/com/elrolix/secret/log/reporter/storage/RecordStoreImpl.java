package com.elrolix.secret.log.reporter.storage;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.elrolix.secret.base.log.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Record store backed by the content provider at RecordColumns.CONTENT_URI.
 */
public class RecordStoreImpl implements RecordStore {

    @Override
    public List listRecords(Context context, int count) {
        return readRecords(context, count);
    }

    @Override
    public long insert(Context context, LogRecord row) {
        ContentValues values = new ContentValues();
        values.put(RecordColumns.COLUMN_REPORT_POLICY, row.getReportPolicy());
        values.put(RecordColumns.COLUMN_BODY, row.getLogBytes());
        // Insertion time in milliseconds; deleteOldest orders by it within each policy.
        values.put(RecordColumns.COLUMN_TIMESTAMP, System.currentTimeMillis());
        Uri uri = context.getContentResolver()
                .insert(RecordColumns.CONTENT_URI, values);
        // Returns the new row id parsed from the URI the provider hands back.
        return ContentUris.parseId(uri);
    }

    @Override
    public void deleteRecords(Context context, List<LogRecord> records) {
        // A null or empty list returns early, so the IN clause below is never empty.
        if (records == null || records.size() == 0) {
            return;
        }
        StringBuffer ids = new StringBuffer();
        for (LogRecord r : records) {
            ids.append(r.getId()).append(",");
        }
        // Drops the trailing comma: ids 3 and 7 build "3,7," and then "_id IN(3,7)".
        int len = ids.length();
        String whereClause = RecordColumns._ID + " IN(" + ids.substring(0, len - 1) + ")";

        Logger.debug("delete log record, count: " + context.getContentResolver()
                .delete(RecordColumns.CONTENT_URI, whereClause, null));
    }

    @Override
    public void deleteOldest(Context context, int count) {
        StringBuffer ids = new StringBuffer();
        // Lowest policy first, then earliest timestamp, so POLICY_NONE rows go before immediate
        // and batch ones. LIMIT rides on the sort clause.
        Cursor c = context.getContentResolver()
                .query(RecordColumns.CONTENT_URI,
                        new String[]{RecordColumns._ID},
                        null,
                        null,
                        RecordColumns.COLUMN_REPORT_POLICY + " ASC, " + RecordColumns.COLUMN_TIMESTAMP + " ASC LIMIT " + count
                );
        if (c != null) {
            while (c.moveToNext()) {
                ids.append(c.getLong(0)).append(",");
            }
            c.close();
        } else {
            return;
        }

        // No rows matched, so no delete is issued.
        if (ids.length() == 0) {
            return;
        }

        String whereClause = RecordColumns._ID + " IN(" + ids.substring(0, ids.length() - 1) + ")";
        context.getContentResolver()
                .delete(RecordColumns.CONTENT_URI, whereClause, null);
    }

    @Override
    public int countRecords(Context context, int policy) {
        String whereClause = null;
        // POLICY_NONE counts every row whatever its policy.
        if (policy != LogRecord.POLICY_NONE) {
            whereClause = RecordColumns.COLUMN_REPORT_POLICY + " = " + policy;
        }

        int count = 0;
        Cursor c = context.getContentResolver()
                .query(RecordColumns.CONTENT_URI,
                        new String[]{RecordColumns._ID},
                        whereClause,
                        null,
                        null
                );
        if (c != null) {
            count = c.getCount();
            c.close();
        }
        return count;
    }

    /**
     * Returns at most size records, highest policy first and then by insertion id. This is the
     * reverse of the policy order in deleteOldest. The list is empty when no cursor comes back.
     */
    public ArrayList<LogRecord> readRecords(Context context, int size) {
        ArrayList<LogRecord> records = new ArrayList<>();
        Cursor c = context.getContentResolver()
                .query(RecordColumns.CONTENT_URI,
                        RecordColumns.PROJECTION,
                        null,
                        null,
                        RecordColumns.COLUMN_REPORT_POLICY + " DESC, " + RecordColumns._ID + " ASC LIMIT " + size);

        if (c != null) {
            while (c.moveToNext()) {
                LogRecord row = new LogRecord();
                row.setId(c.getLong(c.getColumnIndex(RecordColumns._ID)));
                row.setReportPolicy(c.getInt(c.getColumnIndex(RecordColumns.COLUMN_REPORT_POLICY)));
                row.setLogBytes(c.getBlob(c.getColumnIndex(RecordColumns.COLUMN_BODY)));
                records.add(row);
            }
            c.close();
        }
        return records;
    }

}
