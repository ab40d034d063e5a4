/*
 * Column names and status codes for sync rows. AbstractSyncEntity matches rows by cuid, writes
 * STATUS_SYNCED and filters on STATUS_DELETED.
 */
package com.elrolix.secret.common.sync;

import android.provider.BaseColumns;

public interface SyncColumns extends BaseColumns {

    String SYNC_PATH = "sync";

    // item's status
    int STATUS_NORMAL = 0;
    int STATUS_MODIFIED = 1;
    int STATUS_DELETED = 2;
    int STATUS_SYNCED = 9;

    String COLUMN_STATUS = "syn_status";
    String COLUMN_MODIFIED = "syn_modified";
    String COLUMN_ANCHOR = "syn_anchor";
    String COLUMN_CUID = "sync_cuid";
    String COLUMN_DELETED = "sync_deleted";
    String COLUMN_IS_SYNC_ITEM = "is_sync_item";

}
