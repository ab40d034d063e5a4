/*
 * Implements the local side of syncing against the content provider at getContentUri(). Subclasses
 * load rows through loadItems and turn server items into column values through toContentValues,
 * while this class writes the status, anchor and cuid columns itself. getPendingItems gathers
 * local changes for upload and drops deleted rows that have anchor 0. markSynced, insertItems and
 * updateItems each apply server results as one batch and only log a failure, and deleteItems
 * issues a single delete. onInserted and onPreDelete are optional hooks.
 */
package com.elrolix.secret.common.sync;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseUtils;

import com.elrolix.secret.base.AppConstants;
import com.elrolix.secret.base.log.Logger;
import com.elrolix.secret.common.service.ServiceRegistry;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class AbstractSyncEntity implements SyncEntity {

    protected abstract List<SyncItem> loadItems();

    protected abstract ContentValues toContentValues(SyncItem item);


    @Override
    public List<SyncItem> getPendingItems() {
        List<SyncItem> itemList = loadItems();
        List<SyncItem> pendingList = new ArrayList<>();
        List<SyncItem> deleteList = new ArrayList<>();
        if (itemList != null) {
            for (int i = 0; i < itemList.size(); i++) {
                SyncItem item = itemList.get(i);
                // An item with anchor 0 and deleted status is left out of the result, as the
                // interface requires, and is removed from the provider below.
                if (item.anchor == 0 && item.status == SyncColumns.STATUS_DELETED) {
                    deleteList.add(item);
                    continue;
                }
                pendingList.add(item);
            }
        }

        if (deleteList.size() > 0) {
            StringBuilder builder = new StringBuilder();
            for (SyncItem item : deleteList) {
                builder.append(DatabaseUtils.sqlEscapeString(String.valueOf(item.cuid)) + ",");
            }
            // Example: cuids a and b give "sync_cuid IN('a','b')". deleteList is non-empty here,
            // so dropping the last character removes only the trailing comma.
            String selection = SyncColumns.COLUMN_CUID + " IN(" + builder.substring(0, builder.length() - 1) + ")";

            // Only rows whose deleted column is 1 are removed. A row with the same cuid but
            // without that flag stays.
            selection += " AND " + SyncColumns.COLUMN_DELETED + "=1";

            ContentResolver resolver = ServiceRegistry.getContext().getContentResolver();
            int deleteCount = resolver.delete(getContentUri(), selection, null);
            // A count of 0 is only logged as a failure and is not reported to the caller.
            boolean success = deleteCount != 0;
            Logger.debug("delete items which not synced " + (success ? "success" : "fail"));
        }

        return pendingList;
    }

    @Override
    public void markSynced(Context context, List<SyncItem> syncedItems) {
        if (syncedItems == null || syncedItems.size() == 0) {
            return;
        }
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        for (SyncItem item : syncedItems) {
            ContentValues values = new ContentValues();
            values.put(SyncColumns.COLUMN_STATUS, SyncColumns.STATUS_SYNCED);
            values.put(SyncColumns.COLUMN_ANCHOR, item.anchor);

            ContentProviderOperation.Builder builder = ContentProviderOperation.newUpdate(getContentUri());
            // The row must still have the uploaded modified value as well as the cuid. A row
            // edited again after the upload no longer matches, so it keeps its status.
            String where = SyncColumns.COLUMN_MODIFIED + "=" + item.modified + " AND " + SyncColumns.COLUMN_CUID + "=" + DatabaseUtils.sqlEscapeString(String.valueOf(item.cuid));
            builder.withSelection(where, null);
            builder.withValues(values);
            operations.add(builder.build());
        }

        if (operations.size() > 0) {
            try {
                // The provider authority is the application package name. All updates go in one
                // batch, and an exception is only logged, so the caller cannot tell whether any
                // row was marked.
                context.getContentResolver().applyBatch(AppConstants.packageName, operations);
                Logger.debug("[" + getName() + "]update synced status complete");
            } catch (Exception e) {
                Logger.debug("[" + getName() + "]update synced status error", e);
            }
        }
    }

    @Override
    public void insertItems(Context context, List<SyncItem> items) {

        if (items == null || items.size() == 0) {
            return;
        }
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        for (SyncItem item : items) {
            ContentValues values = toContentValues(item);
            // An item that cannot be converted is skipped, and the rest of the batch still runs.
            if (values == null) {
                Logger.warn("cant convert to ContentValues");
                continue;
            }
            // These puts override any status, anchor or cuid the subclass set, so server rows are
            // stored in synced state with the server's anchor.
            values.put(SyncColumns.COLUMN_STATUS, SyncColumns.STATUS_SYNCED);
            values.put(SyncColumns.COLUMN_ANCHOR, item.anchor);
            values.put(SyncColumns.COLUMN_CUID, item.cuid);

            ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(getContentUri());
            builder.withValues(values);
            operations.add(builder.build());
        }
        if (operations.size() > 0) {
            try {
                ContentProviderResult[] results = context.getContentResolver().applyBatch(AppConstants.packageName, operations);
                Logger.debug("[" + getName() + "]insert items complete, size:" + results.length);
                // Gets the number of operations built, not the number of items passed in, and runs
                // only after the batch succeeds.
                onInserted(operations.size());
            } catch (Exception e) {
                Logger.debug("[" + getName() + "]insert items error", e);
            }

        }
    }

    @Override
    public void updateItems(Context context, List<SyncItem> items) {
        if (items == null || items.size() == 0) {
            return;
        }
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();

        for (SyncItem item : items) {
            ContentValues values = toContentValues(item);
            if (values == null) {
                Logger.warn("cant convert to ContentValues");
                continue;
            }
            values.put(SyncColumns.COLUMN_STATUS, SyncColumns.STATUS_SYNCED);
            values.put(SyncColumns.COLUMN_ANCHOR, item.anchor);

            ContentProviderOperation.Builder builder = ContentProviderOperation.newUpdate(getContentUri());
            // Rows are matched on cuid alone, and unlike insertItems the cuid column is not
            // rewritten.
            builder.withSelection(SyncColumns.COLUMN_CUID + "=" + DatabaseUtils.sqlEscapeString(String.valueOf(item.cuid)), null);
            builder.withValues(values);
            operations.add(builder.build());
        }

        if (operations.size() > 0) {
            try {
                ContentProviderResult[] result = context.getContentResolver().applyBatch(AppConstants.packageName, operations);
                Logger.debug("[" + getName() + "]update items complete, size:" + result.length);
            } catch (Exception e) {
                Logger.debug("[" + getName() + "]update items error", e);
            }
        }
    }

    @Override
    public void deleteItems(Context context, List<SyncItem> items) {
        if (items == null || items.size() == 0) {
            return;
        }
        // Runs before any row is removed, so a subclass can still read the rows or clean up
        // related data.
        onPreDelete(context, items);

        StringBuilder builder = new StringBuilder();
        for (SyncItem item : items) {
            builder.append(DatabaseUtils.sqlEscapeString(String.valueOf(item.cuid)) + ",");
        }

        // Builds the same quoted, comma-joined cuid list as getPendingItems. items is non-empty
        // here, so only the trailing comma is dropped.
        String selection = SyncColumns.COLUMN_CUID + " IN (" + builder.substring(0, builder.length() - 1) + ")";
        // only records carrying the deleted flag are removed
        selection += " AND " + SyncColumns.COLUMN_DELETED + "=1";

        int deleteCount = context.getContentResolver().delete(getContentUri(), selection, null);
        boolean success = deleteCount != 0;
        Logger.debug("[" + getName() + "]delete items " + (success ? "success" : "fail"));
    }

    protected void onInserted(int insertedSize) {

    }

    protected void onPreDelete(Context context, List<SyncItem> deleteItems) {

    }

    /**
     * Copies one map entry into a column and keeps Integer, Long, Float, Double and Boolean as
     * their own types by parsing their string form. Any other type is stored as its string.
     * Example: a Long 42 becomes "42" and is parsed back to 42L. An absent key leaves the column
     * unset.
     */
    protected void copyMappedValue(ContentValues values, Map<String, Object> valueMap, String valueKey, String columnName) {
        if (valueMap.containsKey(valueKey)) {
            Object object = valueMap.get(valueKey);
            if (object instanceof Integer) {
                values.put(columnName, Integer.parseInt("" + valueMap.get(valueKey)));
            } else if (object instanceof Long) {
                values.put(columnName, Long.parseLong("" + valueMap.get(valueKey)));
            } else if (object instanceof Float) {
                values.put(columnName, Float.parseFloat("" + valueMap.get(valueKey)));
            } else if (object instanceof Double) {
                values.put(columnName, Double.parseDouble("" + valueMap.get(valueKey)));
            } else if (object instanceof Boolean) {
                values.put(columnName, Boolean.parseBoolean("" + valueMap.get(valueKey)));
            } else {
                values.put(columnName, "" + valueMap.get(valueKey));
            }
        }
    }
}
