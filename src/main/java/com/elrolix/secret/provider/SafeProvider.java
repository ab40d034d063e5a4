/*
 * Adds sync bookkeeping to DatabaseProvider for URIs that contain "sync". On those URIs, queries
 * hide rows marked sync_deleted, and inserts get status 0, a new version and a client id. Updates
 * that touch a synced column get status 1 and a new version, and deletes become updates with
 * status 2. Versions come from one counter stored in the "sync" shared preferences, so they keep
 * rising across restarts.
 */
package com.elrolix.secret.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 内容提供者
 */

public class SafeProvider extends DatabaseProvider {
    /**
     * An update that touches any of these columns counts as an edit that needs syncing.
     */
    private static final Set<String> syncColumns = new HashSet<>();

    static {
        syncColumns.add("name");
        syncColumns.add("order_index");
        syncColumns.add("is_public");
        syncColumns.add("is_locked");
        syncColumns.add("auto_backup");
        syncColumns.add("name");
        syncColumns.add("vault_id");
        syncColumns.add("is_public_vi");
        syncColumns.add("is_favorite");
        syncColumns.add("sync_deleted");
    }

    private volatile AtomicInteger syncCounter;

    @Override
    public Cursor query(@NonNull Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        UriParams uriParams = new DatabaseProvider.UriParams(uri, selection, selectionArgs);
        if (uriParams.isSync) {
            // Example: the selection vault_id=3 becomes vault_id=3 AND sync_deleted=0. A selection
            // that already mentions sync_deleted=1 or syn_status is left as it is, so deleted rows
            // stay reachable.
            if (TextUtils.isEmpty(selection)) {
                selection = "sync_deleted=0";
            } else if (!selection.contains("sync_deleted=1")
                    && !selection.contains("syn_status")) {
                selection += " AND sync_deleted=0";
            }
            return super.query(uri, projection, selection, selectionArgs, sortOrder);
        } else {
            return super.query(uri, projection, selection, selectionArgs, sortOrder);
        }
    }

    @Override
    protected void prepareInsert(@NonNull Uri uri, @Nullable ContentValues values) {
        if (values == null) {
            return;
        }
        // If the caller set syn_status, none of the sync fields are filled in.
        if (values.containsKey("syn_status")) {
            return;
        }
        values.put("syn_status", 0);
        values.put("syn_modified", nextSyncVersion());
        if (!values.containsKey("sync_cuid")) {
            values.put("sync_cuid", newSyncId());
        }
        // 没有记录的sync_anchor
        values.put("syn_anchor", 0);
    }

    @Override
    protected void prepareUpdate(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
        if (values == null) {
            return;
        }

        boolean updateSyncStatus = false;
        for (String sc : syncColumns) {
            if (values.containsKey(sc)) {
                updateSyncStatus = true;
                break;
            }
        }

        // Sync fields set by the caller take precedence. Otherwise {is_favorite=1} gains
        // syn_status 1 and a new syn_modified, while a change to unsynced columns alone adds
        // nothing.
        if (!values.containsKey("syn_modified") && !values.containsKey("syn_status")) {
            if (updateSyncStatus) {
                values.put("syn_status", 1);
                values.put("syn_modified", nextSyncVersion());
            }
        }
        // 这里不更新sync_anchor
    }

    @Override
    protected int softDelete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        if (!TextUtils.isEmpty(selection) && selection.contains("sync_deleted=1")) {
            // 软删除只保留一次
            return 0;
        }
        ContentValues cv = new ContentValues();
        cv.put("syn_status", 2);
        cv.put("syn_modified", nextSyncVersion());
        cv.put("sync_deleted", 1);

        // Goes through update, which calls prepareUpdate; cv already holds syn_modified, so
        // nothing is added. The returned count decides whether delete still removes the rows.
        return update(uri, cv, selection, selectionArgs);
    }

    /**
     * The first call starts at the stored value plus one: with 41 stored, it returns 42 and stores
     * 42. Taking and saving the value under one lock keeps the stored value equal to the last
     * version handed out.
     */
    private int nextSyncVersion() {
        if (syncCounter == null) {
            synchronized (this) {
                if (syncCounter == null) {
                    syncCounter = new AtomicInteger(loadLastModified() + 1);
                }
            }
        }
        synchronized (this) {
            int v = syncCounter.getAndIncrement();
            saveLastModified(v);
            return v;
        }
    }

    private String newSyncId() {
        return UUID.randomUUID().toString().replaceAll("-", "");
    }

    private void saveLastModified(int last) {
        getContext().getSharedPreferences("sync", Context.MODE_PRIVATE)
                .edit().putInt("last_modified", last).commit();
    }

    private int loadLastModified() {
        return getContext().getSharedPreferences("sync", Context.MODE_PRIVATE)
                .getInt("last_modified", 0);
    }
}
