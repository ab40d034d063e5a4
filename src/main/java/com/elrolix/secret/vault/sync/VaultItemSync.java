/*
 * Syncs individual vault media items as the "vault_item" entity. loadItems reads candidates from
 * AlbumDao, keeps those with server info and turns each into a SyncItem whose values map holds the
 * file fields plus the cuid of the item's album. toContentValues reverses that: it maps server
 * keys to table columns and resolves the album cuid back to a local vault id and name. onPreDelete
 * saves the server info of rows already flagged deleted and starts SyncService with the remove
 * action, and onInserted starts a download after any insert.
 */
package com.elrolix.secret.vault.sync;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.net.Uri;

import com.elrolix.secret.base.log.Logger;
import com.elrolix.secret.common.service.ServiceRegistry;
import com.elrolix.secret.common.sync.AbstractSyncEntity;
import com.elrolix.secret.common.sync.SyncColumns;
import com.elrolix.secret.common.sync.SyncItem;
import com.elrolix.secret.sync.SyncService;
import com.elrolix.secret.vault.data.AlbumDao;
import com.elrolix.secret.vault.data.MediaModel;
import com.elrolix.secret.vault.data.MediaModel.MediaItem;
import com.elrolix.secret.vault.data.VaultItemContract;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class VaultItemSync extends AbstractSyncEntity {

    private Context context;

    public VaultItemSync(Context context) {
        this.context = context;
    }

    @Override
    public Uri getContentUri() {
        return VaultItemContract.CONTENT_URI;
    }

    @Override
    public long getSyncVersion() {
        return AlbumDao.getMaxItemSyncAnchor(context);
    }

    @Override
    public List<SyncItem> loadItems() {
        List<SyncItem> items = new ArrayList<>();
        List<MediaItem> itemList = new ArrayList<>();
        // When the filtering below leaves nothing, the method returns an empty list and makes no
        // album query.
        List<MediaItem> mediaItems = AlbumDao.getItemsToSync(context);
        // Items whose serverInfo is empty are never uploaded.
        for (MediaItem item : mediaItems) {
            if (!item.isServerInfoEmpty()) {
                itemList.add(item);
            }
        }
        if (itemList.size() > 0) {
            // A single album query serves the whole batch, mapping each album id to its cuid so
            // toItemMap can look up each item's vault by albumId.
            Map<Long, String> vaultCuids = loadVaultCuids(itemList);
            if (itemList.size() > 0) {
                for (MediaItem item : itemList) {
                    SyncItem syncItem = new SyncItem();
                    syncItem.cuid = item.cuid;
                    syncItem.status = item.status;
                    syncItem.anchor = item.anchor;
                    syncItem.modified = item.modified;
                    syncItem.identifier = getName();
                    syncItem.values = toItemMap(item, vaultCuids);
                    items.add(syncItem);
                }
            }
        }
        return items;

    }

    @Override
    protected void onPreDelete(Context context, List<SyncItem> items) {
        // The guard also keeps the comma trimming below from running on an empty builder, where
        // substring(0, -1) would throw.
        if (items == null || items.size() == 0) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (SyncItem item : items) {
            // sqlEscapeString wraps each cuid in single quotes and doubles any quote inside it, so
            // each cuid becomes one SQL string literal.
            sb.append(DatabaseUtils.sqlEscapeString(String.valueOf(item.cuid)) + ",");
        }
        // The trailing comma is cut off; for cuids a and b this gives sync_cuid IN ('a','b') AND
        // sync_deleted=1, so only rows already flagged deleted match.
        String where = "sync_cuid IN (" + sb.substring(0, sb.length() - 1) + ") AND sync_deleted=1";
        List<MediaItem> itemList = AlbumDao.queryItemsList(context, where, 0);
        List<String> paths = null;
        if (itemList != null && itemList.size() != 0) {
            paths = new ArrayList<>();
            for (MediaItem i : itemList) {
                // Each matched row's serverInfo is saved before the service is started.
                paths.add(i.serverInfo);
            }
            // If no flagged row matched, nothing is saved and no service is started; only the
            // warning below is logged. The service is started with the constructor's context,
            // while the query uses the context passed in.
            AlbumDao.saveDeleteItems(context, paths);
            Intent intent = new Intent(this.context, SyncService.class);
            intent.putExtra("action", SyncService.ACTION_REMOVE);
            this.context.startService(intent);
        } else {
            Logger.warn("cant save delete item info");
        }
    }

    /**
     * Builds the outgoing values keyed by server field names, with favorite sent as 1 or 0; an
     * exception while reading fields is logged, and whatever was put before it is still returned.
     */
    private Map<String, Object> toItemMap(MediaItem mediaItem, Map<Long, String> vaultCuids) {
        Map<String, Object> map = new HashMap<>();
        try {
            // Deleted items get an empty map, and toContentValues turns that into null.
            if (mediaItem.status != SyncColumns.STATUS_DELETED) {
                map.put("name", mediaItem.fileName);
                map.put("source", mediaItem.getServerInfo());
                // Null when loadVaultCuids found no album for this albumId, since HashMap.get
                // returns null for a missing key.
                map.put("vaultCUID", vaultCuids.get(mediaItem.albumId));
                map.put("createTime", mediaItem.dateTaken);
                map.put("importTime", mediaItem.importTime);

                map.put("level", mediaItem.level);
                map.put("isPublic", mediaItem.isPublic);
                map.put("size", mediaItem.fileSize);
                map.put("isFavorite", mediaItem.favorite ? 1 : 0);
            }
        } catch (Exception e) {
            Logger.error("parse vault item value error", e);
        }
        return map;
    }


    /**
     * Collects the distinct album ids of the items and fetches those albums in one query; a null
     * or empty list returns an empty map without querying.
     */
    private Map<Long, String> loadVaultCuids(List<MediaItem> mediaItems) {
        if (mediaItems == null || mediaItems.size() == 0) {
            return new HashMap<>();
        }
        Set<Long> ids = new HashSet<>();
        for (MediaItem item : mediaItems) {
            ids.add(item.albumId);
        }
        StringBuffer sb = new StringBuffer();
        for (Long id : ids) {
            sb.append(id.longValue());
            sb.append(",");
        }
        // Example: items with album ids 3, 3 and 7 give the set {3, 7} and the clause _id IN(3,7),
        // in whatever order the HashSet yields them.
        final String where = "_id IN(" + sb.substring(0, sb.length() - 1) + ")";
        List<MediaModel.Album> albums = AlbumDao.queryAlbums(context, where);
        Map<Long, String> vaultCuids = new HashMap<>();
        for (MediaModel.Album album : albums) {
            vaultCuids.put(album.albumId, album.cuid);
        }
        return vaultCuids;
    }

    @Override
    protected ContentValues toContentValues(SyncItem item) {
        if (item.values == null || item.values.size() == 0) {
            return null;
        }
        Map<String, Object> values = item.values;
        ContentValues cv = new ContentValues();
        // Each call copies one server key to its column, for example source to server_info;
        // toItemMap never puts cuid, so sync_cuid is set only when the map carries a cuid key.
        copyMappedValue(cv, values, "cuid", "sync_cuid");
        copyMappedValue(cv, values, "name", "name");
        copyMappedValue(cv, values, "source", "server_info");
        copyMappedValue(cv, values, "createTime", "create_time");
        copyMappedValue(cv, values, "importTime", "import_time");
        copyMappedValue(cv, values, "level", "level");
        copyMappedValue(cv, values, "isPublic", "is_public_vi");
        copyMappedValue(cv, values, "isFavorite", "is_favorite");
        copyMappedValue(cv, values, "size", "file_size");
        // Concatenation turns a missing vaultCUID into the text null rather than a Java null
        // before the lookup.
        String vaultCuid = values.get("vaultCUID") + "";
        appendVaultInfo(cv, vaultCuid);
        return cv;
    }

    private void appendVaultInfo(ContentValues cv, String vaultSyncId) {
        // Finds the local album by its sync id to add vault_id and vault_name; when none matches,
        // the row keeps only the copied fields and a warning is logged.
        MediaModel.Album album = AlbumDao.getAlbumBySyncId(ServiceRegistry.getContext(), vaultSyncId);
        if (album == null) {
            Logger.warn("cant append vault info, sync maybe error");
            return;
        }
        cv.put("vault_id", Long.valueOf(album.albumId));
        cv.put("vault_name", album.name);
    }

    @Override
    public String getName() {
        return "vault_item";
    }

    @Override
    protected void onInserted(int inserted) {
        if (inserted == 0) {
            return;
        }
        Intent intent = new Intent(context, SyncService.class);
        intent.putExtra("action", SyncService.ACTION_DOWNLOAD);
        context.startService(intent);
        Logger.debug("schedule to download items data which from server");
    }
}
