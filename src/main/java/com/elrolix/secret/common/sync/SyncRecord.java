package com.elrolix.secret.common.sync;

import android.database.Cursor;

import java.io.Serializable;

/**
 * Serializable, so the sync fields travel with a subclass put into an intent or a bundle.
 */
public class SyncRecord implements Serializable {
    public String cuid;
    public int status;
    public long modified;
    public long anchor;
    public long revision;

    /**
     * The cursor must contain all four sync columns. revision is not loaded.
     */
    public void loadFromCursor(Cursor cursor) {
        cuid = cursor.getString(cursor.getColumnIndex(SyncColumns.COLUMN_CUID));
        status = cursor.getInt(cursor.getColumnIndex(SyncColumns.COLUMN_STATUS));
        anchor = cursor.getLong(cursor.getColumnIndex(SyncColumns.COLUMN_ANCHOR));
        modified = cursor.getLong(cursor.getColumnIndex(SyncColumns.COLUMN_MODIFIED));
    }
}
