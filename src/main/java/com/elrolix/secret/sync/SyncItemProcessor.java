/*
 * Applies items from the server to each registered sync entity, taking only items whose identifier
 * equals that entity's name. For each entity, items with status 9 go to markSynced. Items with
 * status 0 or 1 are split between updateItems and insertItems by whether a row with the same
 * sync_cuid already exists at the entity's content URI. Items with status 2 go to deleteItems, in
 * that order.
 */
package com.elrolix.secret.sync;

import android.content.Context;
import android.database.Cursor;

import com.elrolix.secret.base.log.Logger;
import com.elrolix.secret.common.sync.SyncEntity;
import com.elrolix.secret.common.sync.SyncEntityRegistry;
import com.elrolix.secret.common.sync.SyncItem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

class SyncItemProcessor {

    // The lowest default limit on bound variables per statement among SQLite versions on Android.
    private static final int MAX_BIND_ARGS = 999;

    /**
     * A null or empty list returns before the registry is read.
     */
    public static void processItems(Context context, List<SyncItem> items) {

        if (items == null || items.size() == 0) {
            return;
        }

        // The loop runs over a copy of the registry's list, so later changes to that list don't
        // affect this pass.
        List<SyncEntity> syncEntities = new ArrayList<>(SyncEntityRegistry.getEntities());
        for (SyncEntity syncEntity : syncEntities) {

            Logger.debug("start to process sync items, identifier:" + syncEntity.getName());
            List<SyncItem> needUpdateSyncedList = filterByIdentifierAndStatus(items, syncEntity.getName(), 9);
            if (needUpdateSyncedList != null && needUpdateSyncedList.size() > 0) {
                syncEntity.markSynced(context, needUpdateSyncedList);
                Logger.debug("update synced item status, value:" + needUpdateSyncedList.toString());
            } else {
                Logger.debug("there is no data to update synced item status");
            }

            // 服务端要更新的数据，根据同步关系判断是update还是insert
            List<SyncItem> needServerUpdateList = filterByIdentifier(items, syncEntity.getName());
            if (needServerUpdateList != null && needServerUpdateList.size() > 0) {

                // Queries in batches find which cuids already have local rows. Those items are
                // updated and the rest are inserted.
                Set<String> existCuidSet = new HashSet<>();
                // Batches keep each IN list within MAX_BIND_ARGS; for example, 2100 items are
                // queried as 999, 999 and 102.
                for (int start = 0; start < needServerUpdateList.size(); start += MAX_BIND_ARGS) {
                    existCuidSet.addAll(queryExistingIds(context, syncEntity, needServerUpdateList.subList(start,
                            Math.min(start + MAX_BIND_ARGS, needServerUpdateList.size()))));
                }
                List<SyncItem> updateList = new ArrayList<>();
                List<SyncItem> insertList = new ArrayList<>();

                for (SyncItem serverUpdateItem : needServerUpdateList) {

                    // Items whose cuid was not found are inserted, and that includes every item
                    // when the query returned no cursor.
                    if (existCuidSet.contains(serverUpdateItem.cuid)) {
                        updateList.add(serverUpdateItem);
                    } else {
                        insertList.add(serverUpdateItem);
                    }
                }

                if (updateList != null && updateList.size() > 0) {
                    syncEntity.updateItems(context, updateList);
                    Logger.debug("update items from server, value:" + updateList.toString());
                } else {
                    Logger.debug("there is no data to update");
                }

                if (insertList != null && insertList.size() > 0) {
                    syncEntity.insertItems(context, insertList);
                    Logger.debug("insert items from server, value:" + insertList.toString());
                } else {
                    Logger.debug("there is no data to insert");
                }
            }

            List<SyncItem> needDeleteList = filterByIdentifierAndStatus(items, syncEntity.getName(), 2);
            if (needDeleteList != null && needDeleteList.size() > 0) {
                syncEntity.deleteItems(context, needDeleteList);
                Logger.debug("delete items from server, size:" + needDeleteList.size());
            } else {
                Logger.debug("there is no data to delete");
            }
        }
    }

    /**
     * Needs a non-empty list, since the trailing comma is cut from the placeholder string. Three
     * items give "sync_cuid IN(?,?,?)" with the cuids as string arguments. A null cursor yields an
     * empty set.
     */
    private static Set<String> queryExistingIds(Context context, SyncEntity syncEntity, List<SyncItem> items) {
        Set<String> keySet = new HashSet<>();

        StringBuilder builder = new StringBuilder();
        List<String> selectionArgs = new ArrayList<>();
        for (SyncItem item : items) {
            builder.append("?,");
            selectionArgs.add(String.valueOf(item.cuid));
        }

        String selection = "sync_cuid IN(" + builder.substring(0, builder.length() - 1) + ")";
        String[] projection = new String[]{"sync_cuid"};
        Cursor cursor = context.getContentResolver().query(syncEntity.getContentUri(), projection, selection,
                selectionArgs.toArray(new String[0]), null);

        if (cursor != null) {
            while (cursor.moveToNext()) {
                keySet.add(cursor.getString(cursor.getColumnIndex("sync_cuid")));
            }
            cursor.close();
        }
        return keySet;
    }

    /**
     * Unlike filterByIdentifierAndStatus, this accepts two statuses, 0 and 1, for the same entity.
     */
    private static List<SyncItem> filterByIdentifier(List<SyncItem> items, String identifier) {

        List<SyncItem> localList = new ArrayList<>();
        for (SyncItem item : items) {
            if (item.identifier.equals(identifier) && (item.status == 0 || item.status == 1)) {
                localList.add(item);
            }
        }
        return localList;
    }

    /**
     * Requires an exact match on both identifier and status; returns a new list, which is empty
     * when nothing matches.
     */
    private static List<SyncItem> filterByIdentifierAndStatus(List<SyncItem> items, String identifier, int status) {
        List<SyncItem> localList = new ArrayList<>();
        for (SyncItem item : items) {
            if (item.identifier.equals(identifier) && item.status == status) {
                localList.add(item);
            }
        }
        return localList;
    }
}
