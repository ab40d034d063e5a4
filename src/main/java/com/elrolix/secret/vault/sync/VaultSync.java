/*
 * Syncs vault albums as the "vault" entity. loadItems selects albums by type and sync status
 * through AlbumDao and wraps each in a SyncItem whose values carry the album's settings.
 * toContentValues maps such a values map back to album table columns. The sync version comes from
 * AlbumDao's album anchor, and deleted albums carry an empty values map.
 */
package com.elrolix.secret.vault.sync;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.elrolix.secret.base.log.Logger;
import com.elrolix.secret.common.sync.AbstractSyncEntity;
import com.elrolix.secret.common.sync.SyncColumns;
import com.elrolix.secret.common.sync.SyncItem;
import com.elrolix.secret.vault.data.AlbumDao;
import com.elrolix.secret.vault.data.MediaModel;
import com.elrolix.secret.vault.data.VaultContract;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VaultSync extends AbstractSyncEntity {

    private Context context;

    public VaultSync(Context context) {
        this.context = context;
    }

    @Override
    public Uri getContentUri() {
        return VaultContract.CONTENT_URI;
    }

    @Override
    public long getSyncVersion() {
        return AlbumDao.getMaxAlbumSyncAnchor(context);
    }

    @Override
    public List<SyncItem> loadItems() {
        List<SyncItem> items = new ArrayList<>();
        // Albums whose vault_type is not 0 or 1, or whose syn_status is 9 or more, are left out.
        String where = "(vault_type=1 OR vault_type=0) AND syn_status<9";
        List<MediaModel.Album> albums = AlbumDao.queryAlbums(context, where);
        // A null or empty query result yields an empty list, never null.
        if (albums != null && albums.size() > 0) {
            for (MediaModel.Album album : albums) {
                SyncItem item = new SyncItem();
                item.cuid = album.cuid;
                item.status = album.status;
                item.anchor = album.anchor;
                item.modified = album.modified;
                item.identifier = getName();
                item.values = toVaultMap(album);
                items.add(item);
            }
        }
        return items;
    }

    private Map<String, Object> toVaultMap(MediaModel.Album album) {
        Map<String, Object> map = new HashMap<>();
        try {
            // Deleted albums send an empty map, so toContentValues yields null and no row is
            // written.
            if (album.status != SyncColumns.STATUS_DELETED) {
                map.put("name", album.name);
                map.put("level", album.level);
                map.put("order", album.sortIndex);
                map.put("isPublic", album.isPublic);
                // Boolean flags are sent as 1 or 0, while level, order and isPublic go out in
                // their stored types.
                map.put("isLocked", album.locked ? 1 : 0);
                map.put("vaultType", album.vaultType);
                map.put("autoBackup", album.autoBackup ? 1 : 0);
            }
        } catch (Exception e) {
            Logger.error("parse vault value error", e);
        }
        return map;
    }

    @Override
    protected ContentValues toContentValues(SyncItem item) {
        if (item.values == null || item.values.size() == 0) {
            return null;
        }
        Map<String, Object> values = item.values;
        ContentValues cv = new ContentValues();
        // Each call copies one server key to its column, for example order to order_index;
        // toVaultMap never puts cuid, so sync_cuid is set only when the map carries a cuid key.
        copyMappedValue(cv, values, "cuid", "sync_cuid");
        copyMappedValue(cv, values, "name", "name");
        copyMappedValue(cv, values, "level", "level");
        copyMappedValue(cv, values, "order", "order_index");
        copyMappedValue(cv, values, "isPublic", "is_public");
        copyMappedValue(cv, values, "isLocked", "is_locked");
        copyMappedValue(cv, values, "vaultType", "vault_type");
        copyMappedValue(cv, values, "autoBackup", "auto_backup");
        return cv;
    }

    @Override
    public String getName() {
        return "vault";
    }
}
