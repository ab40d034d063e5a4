package com.elrolix.secret.common.sync;

import android.content.Context;
import android.net.Uri;

import java.util.List;

/**
 * Contract for one synced table. getName must be non-empty for SyncEntityRegistry to accept it.
 */
public interface SyncEntity {

    String getName();

    long getSyncVersion();

    /**
     * All provider reads, writes and deletes in AbstractSyncEntity go through this Uri.
     */
    Uri getContentUri();

    /**
     * @return all unsynced items. should never contains items with anchor==0 and status ==2
     */
    List<SyncItem> getPendingItems();

    /**
     * @param syncedItems items which already uploaded on server . these items should be mark as SYNCED
     */
    void markSynced(Context context, List<SyncItem> syncedItems);

    /**
     * @param items items to insert. these items are get on server. should mark as SYNCED and write anchor
     */
    void insertItems(Context context, List<SyncItem> items);

    /**
     * @param items items to update. these items are get on server. should mark as SYNCED and write anchor
     */
    void updateItems(Context context, List<SyncItem> items);

    /**
     * @param items items to delete. these items are get on server.
     */
    void deleteItems(Context context, List<SyncItem> items);
}
