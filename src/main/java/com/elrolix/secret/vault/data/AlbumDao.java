/*
 * Reads and writes vault albums, vault items and a queue of pending deletions through the app's
 * content providers, and turns cursor rows into MediaModel albums and items. Album reads go
 * through getAlbums, which prefers CoverCache and otherwise queries albums at the current level
 * plus public albums from lower levels. Item reads add a matching level filter and are ordered
 * newest first. Album id 100 is the trash: moving items there stamps delete_time, moving them out
 * clears it, and removeOvertimeItems purges stamped rows and their files after seven days. Most
 * writes are posted to SafeExecutor and return before the provider is touched, while inserts,
 * default-album creation, album deletion and the sync helpers run on the calling thread.
 */
package com.elrolix.secret.vault.data;

import android.content.ContentProviderOperation;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.elrolix.secret.calculator.R;
import com.elrolix.secret.albums.util.AlbumConstants;
import com.elrolix.secret.base.AppConstants;
import com.elrolix.secret.base.log.Logger;
import com.elrolix.secret.base.util.SafeExecutor;
import com.elrolix.secret.common.account.AccountState;
import com.elrolix.secret.common.filetype.FileTypeDetector;
import com.elrolix.secret.common.utils.CodeUtils;
import com.elrolix.secret.cover.CoverCache;
import com.elrolix.secret.cover.CoverFactory;
import com.elrolix.secret.vault.backup.BackupSettings;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Data access layer for vault albums, items, and related operations.
 *
 * <p>Manages album CRUD, item management, trash/restore, favorites,
 * AI albums, face data linking, and cloud sync markers.</p>
 */
public class AlbumDao {

    /**
     * Every member is static, and the private constructor keeps the class from being instantiated.
     */
    private AlbumDao() {

    }

    /**
     * When CoverCache returns a non-null list, that list is returned without querying the
     * provider. A null result falls through to loadAlbumsForLevel, and this method does not store
     * that result in the cache.
     */
    public static List<MediaModel.Album> getAlbums(Context context, int level) {
        List<MediaModel.Album> albums = CoverCache.getItems(level);
        if (albums != null) {
            return albums;
        }
        return loadAlbumsForLevel(context, level);
    }

    /**
     * Keeps only albums with vaultType 0 or 1. The trash (id 100) is included only when
     * showAllAlbums is set.
     */
    public static List<MediaModel.Album> getVisibleAlbums(Context context, int level, boolean showAllAlbums) {
        List<MediaModel.Album> visibleAlbums = new ArrayList<>();
        // getAlbums may hand back the cached list, so the filter builds a new list and leaves the
        // cached one untouched.
        for (MediaModel.Album album : getAlbums(context, level)) {
            // An AI album with vaultType 2 or 3 is dropped whatever showAllAlbums says. The trash,
            // which createDefaultAlbums stores with vaultType 1, is the only album the flag
            // controls.
            if ((album.vaultType == 0 || album.vaultType == 1) && (album.albumId != 100 || showAllAlbums)) {
                visibleAlbums.add(album);
            }
        }
        return visibleAlbums;
    }

    /**
     * Albums at exactly this level come first, then public albums from any lower level
     * (level<=level-1). Level 0 skips the second query. A public album from a lower level is kept
     * only when it has items, is not a plain album (vaultType other than 0 or 1), or is the trash.
     */
    public static List<MediaModel.Album> loadAlbumsForLevel(Context context, int level) {
        List<MediaModel.Album> albums = new ArrayList<>();
        // These are album rows at exactly this level, in order_index order. Building each one also
        // computes its cover stats, and the public-album filter below reads those stats.
        albums.addAll(queryAlbums(context, "level=" + level));
        List<MediaModel.Album> publicAlbums = null;
        if (level > 0) {
            // At level 3 this selects level<=2 AND is_public=1, so public albums from every lower
            // level are shown. The item queries in this class reach only one level down.
            publicAlbums = queryAlbums(context, "level<=" + (level - 1) + " AND is_public=1");
        }
        if (publicAlbums != null && publicAlbums.size() > 0) {
            for (MediaModel.Album album : publicAlbums) {
                // At level 1, for example, an empty public user album from level 0 is dropped,
                // while AI albums (vaultType 2 or 3) and the trash stay whatever their count.
                if (album.stats.photoCount != 0 || ((album.vaultType != 0 && album.vaultType != 1) || album.albumId == 100)) {
                    albums.add(album);
                }
            }
        }
        // the trash album (id 100) always goes last
        List<MediaModel.Album> finalAlbums = new ArrayList<>();
        MediaModel.Album mediaAlbum = null;
        for (MediaModel.Album album : albums) {
            if (album.albumId != 100) {
                finalAlbums.add(album);
            } else {
                mediaAlbum = album;
            }
        }
        // mediaAlbum is overwritten on each match, so if id 100 appeared twice only the last one
        // seen would be kept.
        if (mediaAlbum != null) {
            finalAlbums.add(mediaAlbum);
        }
        return finalAlbums;
    }

    /**
     * Runs on SafeExecutor, and the list is read on that thread, so the caller must not modify it
     * afterwards. Albums flagged hidden get is_hidden=1 and the rest get 0, in at most two
     * updates. For example, non-hidden ids 4 and 9 give "_id IN(4,9)", with the trailing comma
     * cut off.
     */
    public static void updateAlbumsHidden(final Context context, final List<MediaModel.Album> albums) {
        SafeExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // aiAlbumBuffer gathers the ids of albums whose hidden is false, and
                // unAiAlbumBuffer gathers those whose hidden is true.
                StringBuffer aiAlbumBuffer = new StringBuffer();
                StringBuffer unAiAlbumBuffer = new StringBuffer();
                for (MediaModel.Album album : albums) {
                    if (album.hidden) {
                        unAiAlbumBuffer.append(album.albumId);
                        unAiAlbumBuffer.append(",");
                    } else {
                        aiAlbumBuffer.append(album.albumId);
                        aiAlbumBuffer.append(",");
                    }
                }
                if (aiAlbumBuffer.length() > 0) {
                    String where = "_id IN(" + aiAlbumBuffer.substring(0, aiAlbumBuffer.length() - 1) + ")";
                    ContentValues contentValue = new ContentValues();
                    contentValue.put("is_hidden", 0);
                    // The ids are written inline into the selection, so only those rows change. A
                    // count of 0 is only logged and never reaches the caller.
                    int count = context.getContentResolver().update(VaultContract.CONTENT_URI, contentValue, where, null);
                    Logger.debug2("Update AI album hidden status(0) " + (count > 0 ? "success" : "fail"));
                }
                if (unAiAlbumBuffer.length() > 0) {
                    String where = "_id IN(" + unAiAlbumBuffer.substring(0, unAiAlbumBuffer.length() - 1) + ")";
                    ContentValues contentValue = new ContentValues();
                    contentValue.put("is_hidden", 1);
                    int count = context.getContentResolver().update(VaultContract.CONTENT_URI, contentValue, where, null);
                    Logger.debug2("Update AI album hidden status(1) " + (count > 0 ? "success" : "fail"));
                }
            }
        });
    }

    /**
     * Keeps albums with vaultType 2 whose cover reports itself accessible.
     */
    public static List<MediaModel.Album> getInternalAiAlbums(Context context) {
        List<MediaModel.Album> internalAlbums = new ArrayList<>();
        // The level is read from AccountState.current when the method is called, so the result
        // follows the account's current level at that moment.
        for (MediaModel.Album album : getAlbums(context, AccountState.current.level)) {
            // CoverFactory.create builds a new cover object for each album on every call, and only
            // albums whose hasItems() returns true are kept.
            if (album.vaultType == 2 && CoverFactory.create(context, album).hasItems()) {
                internalAlbums.add(album);
            }
        }
        return internalAlbums;
    }

    /**
     * Keeps albums with vaultType 3, with no accessibility check.
     */
    public static List<MediaModel.Album> getDeviceAiAlbums(Context context) {
        List<MediaModel.Album> deviceAlbums = new ArrayList<>();
        for (MediaModel.Album album : getAlbums(context, AccountState.current.level)) {
            if (album.vaultType == 3) {
                deviceAlbums.add(album);
            }
        }
        return deviceAlbums;
    }

    public static List<MediaModel.Album> queryAlbums(Context context, String where) {
        List<MediaModel.Album> albums = new ArrayList<>();
        // where is passed as raw SQL with no selection args, so callers build it themselves. Rows
        // come back sorted by order_index, and a null cursor gives an empty list.
        Cursor cursor = context.getContentResolver().query(VaultContract.CONTENT_URI, VaultContract.PROJECTION, where, null, "order_index");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                albums.add(cursorToAlbum(context, cursor));
            }
            cursor.close();
        }
        return albums;
    }

    public static MediaModel.Album getAlbumById(Context context, long id) {
        // Returns the first row by order_index, or null when no album has this id.
        return queryFirstAlbum(context, "_id=" + id);
    }

    public static MediaModel.Album getAlbumBySyncId(Context context, String syncId) {
        // The id is quoted with sqlEscapeString. A null syncId becomes the text "null" through
        // String.valueOf and is matched as that literal.
        return queryFirstAlbum(context, "sync_cuid=" + DatabaseUtils.sqlEscapeString(String.valueOf(syncId)));
    }

    public static MediaModel.Album queryFirstAlbum(Context context, String where) {
        MediaModel.Album album = null;
        // Uses the same query and order as queryAlbums, but only the first row becomes an album,
        // so only one cover is built.
        Cursor cursor = context.getContentResolver().query(VaultContract.CONTENT_URI, VaultContract.PROJECTION, where, null, "order_index");
        if (cursor != null) {
            if (cursor.moveToNext()) {
                album = cursorToAlbum(context, cursor);
            }
            cursor.close();
        }
        return album;
    }

    public static int getMaxLevelByNames(Context context, Set<String> names) {
        // Returns the highest level among albums whose name is in names. It returns -1 for null or
        // empty input, when nothing matches, or when the cursor is null. For names {"A","B"} the
        // selection is name='A' OR name='B', in the set's iteration order.
        int maxLevel = -1;
        if (names == null || names.size() == 0) {
            return -1;
        }
        StringBuffer where = new StringBuffer();
        List<String> nameList = new ArrayList<>(names);
        for (int i = 0; i < nameList.size(); i++) {
            if (i > 0) {
                where.append(" OR ");
            }
            where.append("name=");
            where.append(DatabaseUtils.sqlEscapeString(String.valueOf(nameList.get(i))));
        }
        // Only the level column is read. No ordering is needed because the loop keeps the largest
        // value it sees.
        Cursor cursor = context.getContentResolver().query(VaultContract.CONTENT_URI, new String[]{"level"}, where.toString(), null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                int file_level = cursor.getInt(0);
                if (file_level > maxLevel) {
                    maxLevel = file_level;
                }
            }
            cursor.close();
        }
        return maxLevel;
    }

    public static MediaModel.Album.AlbumStats getMediaStats(Context context, String where) {
        // Counts the item rows that match where and are visible at the current level. For example,
        // 5 rows (one with no path, two images, one video, one other extension) give photoCount 4,
        // otherCount 2, sharedCount 1 and hiddenCount 1.
        MediaModel.Album.AlbumStats albumStats = new MediaModel.Album.AlbumStats();
        int level = AccountState.current.level;
        String levelWhere = "level=" + level;
        if (level > 0) {
            levelWhere += " OR (level=" + (level - 1) + " AND is_public_vi=1)";
        }
        // levelWhere is wrapped in parentheses because it contains OR. Without them,
        // "is_favorite=1 AND level=2 OR (level=1 AND is_public_vi=1)" would let lower-level public
        // rows bypass the caller's filter.
        if (!TextUtils.isEmpty(where)) {
            where += " AND (" + levelWhere + ")";
        } else {
            where = levelWhere;
        }
        Cursor cursor = context.getContentResolver().query(VaultItemContract.CONTENT_URI, new String[]{"extension", "PIC_PATH"}, where, null, null);
        if (cursor != null) {
            // getCount sets the total before the loop. The loop only ever subtracts from
            // photoCount, once for each row without a path.
            albumStats.photoCount = cursor.getCount();
            while (cursor.moveToNext()) {
                String extension = cursor.getString(0);
                String thumbPath = cursor.getString(1);
                // The checks run in order, so a row with no path is never classified by extension.
                if (TextUtils.isEmpty(thumbPath)) {
                    albumStats.photoCount--;
                } else if (FileTypeDetector.isImagePath(extension)) {
                    albumStats.otherCount++;
                } else if (FileTypeDetector.isVideoPath(extension)) {
                    albumStats.sharedCount++;
                } else {
                    albumStats.hiddenCount++;
                }
            }
            cursor.close();
        }
        return albumStats;
    }

    /**
     * Columns do not map to fields of the same name: is_customer_cover goes to customCover.
     * insertAlbum writes this field back to the same column, so a change here
     * must be mirrored there. Every column read here must be in VaultContract.PROJECTION, because
     * getColumnIndex returns -1 for a missing column.
     */
    private static MediaModel.Album cursorToAlbum(Context context, Cursor cursor) {
        MediaModel.Album album = new MediaModel.Album();
        album.albumId = cursor.getLong(cursor.getColumnIndex("_id"));
        album.name = cursor.getString(cursor.getColumnIndex("name"));
        album.coverPath = cursor.getString(cursor.getColumnIndex("cover_path"));
        album.sortIndex = cursor.getInt(cursor.getColumnIndex("order_index"));
        album.level = cursor.getInt(cursor.getColumnIndex("level"));
        album.createTime = cursor.getLong(cursor.getColumnIndex("create_time"));
        album.locked = cursor.getInt(cursor.getColumnIndex("is_locked")) == 1;
        album.isPublic = cursor.getInt(cursor.getColumnIndex("is_public"));
        album.customCover = cursor.getInt(cursor.getColumnIndex("is_customer_cover")) == 1;
        album.vaultType = cursor.getInt(cursor.getColumnIndex("vault_type"));
        album.aiType = cursor.getInt(cursor.getColumnIndex("ai_type"));
        album.hidden = cursor.getInt(cursor.getColumnIndex("is_hidden")) == 1;
        album.autoBackup = cursor.getInt(cursor.getColumnIndex("auto_backup")) == 1;
        // Cover stats are computed for every album row read here, so each album load also builds a
        // cover through CoverFactory. loadAlbumsForLevel relies on stats.photoCount being filled
        // in.
        album.stats = CoverFactory.create(context, album).getCoverStats();
        // loadFromCursor is called after the fields above are set, so any field it also assigns
        // ends up with its value.
        album.loadFromCursor(cursor);
        return album;
    }

    public static void renameAlbum(final Context context, final long id, final String name) {
        SafeExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // The row is targeted by appending the id to the album URI. The update runs later
                // on SafeExecutor, so this method returns before the name changes, and a failure
                // is only logged.
                Uri uri = ContentUris.withAppendedId(VaultContract.CONTENT_URI, id);
                ContentValues values = new ContentValues();
                values.put("name", name);
                int count = context.getContentResolver().update(uri, values, null, null);
                Logger.debug2("update album name " + (count == 0 ? "fail" : "complete"));
            }
        });
    }

    public static void updateAlbumOrder(final Context context, final List<MediaModel.Album> albums) {
        SafeExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Builds one update per album, each selecting its row by _id and writing that
                // album's current sortIndex, for example two updates for albums 7 and 3. The list
                // is read on the executor thread after this method has returned.
                ArrayList<ContentProviderOperation> ops = new ArrayList<>();
                for (MediaModel.Album album : albums) {
                    ContentValues values = new ContentValues();
                    values.put("order_index", album.sortIndex);
                    ContentProviderOperation.Builder builder = ContentProviderOperation.newUpdate(VaultContract.CONTENT_URI);
                    builder.withSelection("_id=" + album.albumId, null);
                    builder.withValues(values);
                    ops.add(builder.build());
                }
                if (ops.size() > 0) {
                    try {
                        // applyBatch throws on a provider or remote failure. The exception is
                        // logged and swallowed, so callers get no signal and earlier operations in
                        // the batch may already have been applied.
                        context.getContentResolver().applyBatch(AppConstants.packageName, ops);
                        Logger.debug2("update order index complete");
                    } catch (Exception e) {
                        Logger.error2("update order index error", e);
                    }
                }
            }
        });
    }

    public static void setAlbumAutoBackup(final Context context, final long id, final boolean autoBackup) {
        SafeExecutor.execute(new Runnable() {
            @Override
            public void run() {
                ContentValues values = new ContentValues();
                // Stored as 1 or 0. When backup is enabled and includeAll is false,
                // getSyncableItems picks up only the items of albums with this flag set.
                values.put("auto_backup", autoBackup ? 1 : 0);
                Uri uri = ContentUris.withAppendedId(VaultContract.CONTENT_URI, id);
                int count = context.getContentResolver().update(uri, values, null, null);
                Logger.debug2("update album auto backup status " + (count == 0 ? "fail" : "complete"));
            }
        });
    }

    public static void setItemFavorite(final Context context, final long id, final boolean favorite) {
        SafeExecutor.execute(new Runnable() {
            @Override
            public void run() {
                ContentValues values = new ContentValues();
                values.put("is_favorite", favorite ? 1 : 0);
                Uri uri = ContentUris.withAppendedId(VaultItemContract.CONTENT_URI, id);
                int count = context.getContentResolver().update(uri, values, null, null);
                Logger.debug2("update vault favorite status " + (count == 0 ? "fail" : "complete"));
                // The local broadcast goes out after the update even when count is 0, so
                // in-process receivers are notified whether or not the row changed.
                Intent intent = new Intent();
                intent.setAction("com.elrolix.secret.action.album.favorite.changed");
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }
        });
    }

    public static void setAlbumPublic(final Context context, final long id, final boolean aPublic) {
        SafeExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // The same is_public value is applied in one batch to the album row, all of its
                // item rows, and the rows keyed by photo_id in three photo tables.
                ContentValues values = new ContentValues();
                values.put("is_public", aPublic ? 1 : 0);
                ArrayList<ContentProviderOperation> ops = new ArrayList<>();
                ContentProviderOperation.Builder builder = ContentProviderOperation.newUpdate(VaultContract.CONTENT_URI);
                builder.withSelection("_id=" + id, null);
                builder.withValues(values);
                ops.add(builder.build());
                builder = ContentProviderOperation.newUpdate(VaultItemContract.CONTENT_URI);
                builder.withSelection("vault_id=" + id, null);
                builder.withValues(values);
                ops.add(builder.build());
                StringBuffer mediaIds = new StringBuffer();
                // Item ids come from queryUniqueItems, which applies the current-level filter and
                // drops items with no file path, so only those items' photo rows are updated. For
                // ids 12 and 15 the postfix is " IN(12,15)".
                for (MediaModel.MediaItem item : queryUniqueItems(context, "vault_id=" + id, 0)) {
                    mediaIds.append(item.mediaId);
                    mediaIds.append(",");
                }
                // When no item qualifies, the three photo-table updates are left out and only the
                // album and item updates run.
                if (mediaIds.length() > 0) {
                    String postfix = " IN(" + mediaIds.substring(0, mediaIds.length() - 1) + ")";
                    builder = ContentProviderOperation.newUpdate(LocationPhotoTable.CONTENT_URI);
                    builder.withSelection("photo_id" + postfix, null);
                    builder.withValues(values);
                    ops.add(builder.build());
                    builder = ContentProviderOperation.newUpdate(SelfPhotoQuery.CONTENT_URI);
                    builder.withSelection("photo_id" + postfix, null);
                    builder.withValues(values);
                    ops.add(builder.build());
                    builder = ContentProviderOperation.newUpdate(PhotoInfoContract.CONTENT_URI);
                    builder.withSelection("photo_id" + postfix, null);
                    builder.withValues(values);
                    ops.add(builder.build());
                }
                if (ops.size() > 0) {
                    try {
                        context.getContentResolver().applyBatch(AppConstants.packageName, ops);
                        Logger.debug2("update album public status complete");
                    } catch (Exception e) {
                        Logger.error2("update vault item public status attribute error", e);
                    }
                }
            }
        });
    }

    public static void setAlbumLocked(final Context context, final long id, final boolean locked) {
        SafeExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // is_locked is written as 1 or 0 on the executor thread. cursorToAlbum reads it
                // back as locked only when the value is 1.
                Uri uri = ContentUris.withAppendedId(VaultContract.CONTENT_URI, id);
                ContentValues values = new ContentValues();
                values.put("is_locked", locked ? 1 : 0);
                int count = context.getContentResolver().update(uri, values, null, null);
                Logger.debug2("update album security status " + (count == 0 ? "fail" : "complete"));
            }
        });
    }

    public static void renameItem(final Context context, final MediaModel.MediaItem md, final String name) {
        SafeExecutor.execute(new Runnable() {
            @Override
            public void run() {
                ContentValues values = new ContentValues();
                values.put("name", name);
                // The item row is found by md.mediaId. This method does not change md itself, so
                // an in-memory fileName stays as it was.
                Uri uri = ContentUris.withAppendedId(VaultItemContract.CONTENT_URI, md.mediaId);
                int count = context.getContentResolver().update(uri, values, null, null);
                Logger.debug2("update document name " + (count == 0 ? "fail" : "success"));
            }
        });
    }

    public static void moveItemsToAlbum(final Context context, final List<MediaModel.MediaItem> items, final long toAlbumId) {
        SafeExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // The empty check runs on the executor thread, so an empty list still schedules a
                // task, which returns at once.
                if (items == null || items.size() == 0) {
                    return;
                }
                List<Long> fileIds = new ArrayList<>();
                StringBuffer ids = new StringBuffer();
                for (MediaModel.MediaItem item : items) {
                    ids.append(item.mediaId);
                    ids.append(",");
                    fileIds.add(item.mediaId);
                }
                // For items 5, 8 and 13 this gives "_id IN (5,8,13)", with the trailing comma cut
                // off.
                String where = "_id IN (" + ids.substring(0, ids.length() - 1) + ")";
                ContentValues values = new ContentValues();
                values.put("vault_id", toAlbumId);
                // items leaving the trash are no longer due for the seven-day purge
                if (toAlbumId != 100) {
                    values.putNull("delete_time");
                }
                int count = context.getContentResolver().update(VaultItemContract.CONTENT_URI, values, where, null);
                Logger.debug2("move file " + (count == 0 ? "fail" : "success"));
                // items moved out of the trash get their face data back
                if (items.get(0).albumId == 100) {
                    // Only the first item's albumId decides whether face data is restored, so the
                    // list is expected to hold items from a single album. The ids are then marked
                    // not deleted in both face-data stores, reversing what moveItemsToTrash sets.
                    FaceDataDb.updatePhotoDeleteStatus(context, fileIds, AlbumConstants.SOURCE_PRIVATE_VALUE, false);
                    LocationDao.updateFacePhotoDeleteStatus(context, fileIds, AlbumConstants.SOURCE_PRIVATE_VALUE, false);
                }
            }
        });
    }

    public static Uri insertAlbum(Context context, int vaultLevel, MediaModel.Album album) {
        // Runs on the calling thread and returns the new row's uri, or null on failure. A new
        // album always starts unlocked and not public, with create_time set to now. Its level
        // comes from vaultLevel, not album.level, and auto_backup is not written.
        ContentValues values = new ContentValues();
        values.put("name", album.name);
        values.put("level", vaultLevel);
        values.put("order_index", album.sortIndex);
        values.put("create_time", System.currentTimeMillis());
        values.put("is_locked", 0);
        values.put("is_public", 0);
        values.put("vault_type", album.vaultType);
        values.put("ai_type", album.aiType);
        values.put("is_customer_cover", album.customCover ? 1 : 0);
        values.put("cover_path", album.coverPath);
        Uri uri = context.getContentResolver().insert(VaultContract.CONTENT_URI, values);
        Logger.debug2("insert album " + (uri == null ? "fail" : "success"));
        return uri;
    }

    public static void setAlbumCover(final Context context, final long vaultId, final List<String> filePaths) {
        SafeExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (filePaths == null || filePaths.size() == 0) {
                    return;
                }
                // Paths are joined with commas into cover_path, so ["/a.jpg", "/b.jpg"] becomes
                // "/a.jpg,/b.jpg", and is_customer_cover is set to 1 in the same update.
                StringBuffer paths = new StringBuffer();
                for (String path : filePaths) {
                    paths.append(path);
                    paths.append(",");
                }
                ContentValues values = new ContentValues();
                values.put("cover_path", paths.substring(0, paths.length() - 1));
                values.put("is_customer_cover", 1);
                Uri uri = ContentUris.withAppendedId(VaultContract.CONTENT_URI, vaultId);
                int count = context.getContentResolver().update(uri, values, null, null);
                Logger.debug2("update album cover " + (count == 0 ? "fail" : "success"));
            }
        });
    }

    public static void setAlbumCustomCover(final Context context, final long albumId, final boolean custom) {
        SafeExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Only the flag changes. cover_path is left as it was, so clearing the flag keeps
                // the last custom paths in the row.
                ContentValues values = new ContentValues();
                values.put("is_customer_cover", custom ? 1 : 0);
                Uri uri = ContentUris.withAppendedId(VaultContract.CONTENT_URI, albumId);
                int count = context.getContentResolver().update(uri, values, null, null);
                Logger.debug2("update album custom cover status" + (count == 0 ? "fail" : "success"));
            }
        });
    }

    public static void createDefaultAlbums(Context context, int level) {
        // Runs synchronously and inserts all default albums in a single batch. Each user album
        // name and its type are read from two parallel resource arrays at the same index, so each
        // type array must be at least as long as its name array or indexing throws. Level 0 also
        // adds the internal and device AI albums and the trash.
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        String[] defaultAlbums = context.getResources().getStringArray(R.array.user_default_albums);
        int[] defaultAlbumTypes = context.getResources().getIntArray(R.array.user_default_albums_type);
        for (int i = 0; i < defaultAlbums.length; i++) {
            ContentValues values = new ContentValues();
            values.put("name", defaultAlbums[i]);
            values.put("level", level);
            values.put("order_index", i);
            values.put("cover_path", DefaultCovers.keyForIndex(i));
            values.put("create_time", System.currentTimeMillis());
            values.put("vault_type", defaultAlbumTypes[i]);
            values.put("auto_backup", 1);
            // User albums get Integer.MAX_VALUE as ai_type, while AI album rows take theirs from
            // the resource type arrays.
            values.put("ai_type", Integer.MAX_VALUE);
            // sync_cuid is encoded from the index followed by the level as text, so index 2 at
            // level 1 encodes "21". getAlbumBySyncId looks albums up by this column.
            values.put("sync_cuid", CodeUtils.encode("" + i + level));
            ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(VaultContract.CONTENT_URI);
            builder.withValues(values);
            ops.add(builder.build());
        }
        if (level == 0) {
            String[] aiAlbums = context.getResources().getStringArray(R.array.internal_ai_albums);
            int[] aiTypes = context.getResources().getIntArray(R.array.internal_ai_albums_types);
            for (int i = 0; i < aiAlbums.length; i++) {
                ContentValues values = new ContentValues();
                values.put("name", aiAlbums[i]);
                values.put("level", level);
                // order_index restarts at 0 for each group, so AI albums share index values with
                // user albums.
                values.put("order_index", i);
                values.put("cover_path", DefaultCovers.keyForFlag(false));
                values.put("create_time", System.currentTimeMillis());
                values.put("vault_type", 2);
                values.put("ai_type", aiTypes[i]);
                // AI albums are public, so loadAlbumsForLevel also shows them at higher levels,
                // whatever their item count.
                values.put("is_public", 1);
                ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(VaultContract.CONTENT_URI);
                builder.withValues(values);
                ops.add(builder.build());
            }
            String[] deviceAlbums = context.getResources().getStringArray(R.array.device_ai_albums);
            int[] deviceTypes = context.getResources().getIntArray(R.array.device_ai_albums_types);
            for (int i = 0; i < deviceAlbums.length; i++) {
                ContentValues values = new ContentValues();
                values.put("name", deviceAlbums[i]);
                values.put("level", level);
                values.put("order_index", i);
                values.put("cover_path", DefaultCovers.keyForFlag(false));
                values.put("create_time", System.currentTimeMillis());
                values.put("vault_type", 3);
                values.put("ai_type", deviceTypes[i]);
                values.put("is_public", 1);
                ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(VaultContract.CONTENT_URI);
                builder.withValues(values);
                ops.add(builder.build());
            }
            // trash album
            ContentValues values = new ContentValues();
            // The trash gets the fixed _id 100 that every trash check in this class compares
            // against, which is why it is inserted only in the level 0 branch.
            values.put("_id", 100);
            values.put("name", context.getString(R.string.trash));
            values.put("level", level);
            // This large order_index sorts the trash after albums with smaller indices when
            // queried by order_index, and loadAlbumsForLevel also moves it last explicitly.
            values.put("order_index", 0x3FFFFFFF);
            values.put("vault_type", 1);
            values.put("is_public", 1);
            // This sync_cuid is built like the user albums' values, but from a fixed prefix plus
            // the level instead of an index plus the level.
            values.put("sync_cuid", CodeUtils.encode("2147483647" + level));
            ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(VaultContract.CONTENT_URI);
            builder.withValues(values);
            ops.add(builder.build());
        }
        if (ops.size() > 0) {
            try {
                context.getContentResolver().applyBatch(AppConstants.packageName, ops);
                Logger.debug2("create default albums complete");
            } catch (Exception e) {
                Logger.error2("create default app albums error", e);
            }
        }
    }

    public static void deleteAlbum(Context context, long id) {
        // Runs synchronously. One batch deletes the album row and moves its items into the trash
        // with delete_time set to now, which starts the seven-day countdown in
        // removeOvertimeItems. Unlike moveItemsToTrash, it makes no face-data call.
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        Uri uri = ContentUris.withAppendedId(VaultContract.CONTENT_URI, id);
        ops.add(ContentProviderOperation.newDelete(uri).build());
        // items of the deleted album go to the trash album
        ContentProviderOperation.Builder builder = ContentProviderOperation.newUpdate(VaultItemContract.CONTENT_URI);
        builder.withSelection("vault_id=" + id, null);
        ContentValues values = new ContentValues();
        values.put("vault_id", 100);
        values.put("delete_time", System.currentTimeMillis());
        builder.withValues(values);
        ops.add(builder.build());
        if (ops.size() > 0) {
            try {
                context.getContentResolver().applyBatch(AppConstants.packageName, ops);
                Logger.debug2("delete album complete");
            } catch (Exception e) {
                Logger.error2("delete vault item error", e);
            }
        }
    }

    public static List<MediaModel.MediaItem> getItemsInAlbum(Context context, MediaModel.Album mediaAlbum, int maxCount) {
        List<MediaModel.MediaItem> items = new ArrayList<>();
        // Items come from queryUniqueItems, so they are newest first, restricted by the
        // current-level filter, and maxCount 0 means no limit.
        items.addAll(queryUniqueItems(context, "vault_id=" + mediaAlbum.albumId, maxCount));
        return items;
    }

    public static List<MediaModel.MediaItem> getVideos(Context context, int maxCount) {
        // vault_id!=100 leaves trashed videos out. getVideoStats uses the same selection, so the
        // list and the stats cover the same rows.
        return queryUniqueItems(context, "media_type=" + MediaModel.MediaType.VIDEO.getValue() + " AND vault_id!=100", maxCount);
    }

    public static MediaModel.Album.AlbumStats getVideoStats(Context context) {
        return getMediaStats(context, "media_type=" + MediaModel.MediaType.VIDEO.getValue() + " AND vault_id!=100");
    }

    public static int countItemsAtLevel(Context context) {
        // Counts rows at exactly the current level outside the trash. Unlike the item queries, it
        // neither adds public items from the level below nor skips rows without a file path.
        String where = "vault_id!=100 AND level=" + AccountState.current.level;
        Cursor cursor = context.getContentResolver().query(VaultItemContract.CONTENT_URI,
                new String[]{"_id"},
                where, null, null);
        int count = 0;
        if (cursor != null) {
            count = cursor.getCount();
            cursor.close();
        }
        return count;
    }

    public static List<MediaModel.MediaItem> getFavoriteItems(Context context, int maxCount) {
        return queryUniqueItems(context, "is_favorite=1 AND vault_id!=100", maxCount);
    }

    public static MediaModel.Album.AlbumStats getFavoriteStats(Context context) {
        return getMediaStats(context, "is_favorite=1 AND vault_id!=100");
    }

    public static List<MediaModel.MediaItem> queryUniqueItems(Context context, String where, int maxCount) {
        // Appends the current-level filter to where, reads items newest first, skips rows with no
        // file path, and stops once maxCount distinct items are gathered; maxCount 0 or below
        // means no limit. Distinctness relies on MediaItem's equals and hashCode, and the
        // LinkedHashSet keeps the newest-first order.
        Set<MediaModel.MediaItem> retItems = new LinkedHashSet<>();
        int level = AccountState.current.level;
        String levelWhere = "level=" + (level);
        if (level > 0) {
            levelWhere += " OR (level=" + (level - 1) + " AND is_public_vi=1)";
        }
        if (!TextUtils.isEmpty(where)) {
            where += " AND (" + levelWhere + ")";
        } else {
            where = levelWhere;
        }
        // create_time holds the dateTaken that insertItem stored, so newest first means by capture
        // time, not import time.
        Cursor cursor = context.getContentResolver().query(VaultItemContract.CONTENT_URI, VaultItemContract.PROJECTION, where, null, "create_time DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                MediaModel.MediaItem md = cursorToItem(cursor);
                if (TextUtils.isEmpty(md.filePath)) {
                    continue;
                }
                retItems.add(md);
                // The check follows add, so a duplicate that does not grow the set does not count
                // toward maxCount. With maxCount 3 and rows A, B, B, C, the loop stops after C.
                if (retItems.size() == maxCount && maxCount > 0) {
                    break;
                }
            }
            cursor.close();
        }
        return new ArrayList<>(retItems);
    }

    public static List<MediaModel.MediaItem> getItemsNeedingPath(Context context) {
        Set<MediaModel.MediaItem> retItems = new LinkedHashSet<>();
        // Selects items already marked synced (syn_status 9) that have server_info but no local
        // PIC_PATH. No level filter is added, so the result spans every level and album, the trash
        // included. updateItemPath writes a path back by id.
        Cursor cursor = context.getContentResolver().query(
                VaultItemContract.CONTENT_URI,
                VaultItemContract.PROJECTION,
                "syn_status=9 AND server_info is not null  AND PIC_PATH is null",
                null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                MediaModel.MediaItem md = cursorToItem(cursor);
                retItems.add(md);
            }
            cursor.close();
        }
        return new ArrayList<>(retItems);
    }

    public static void updateItemPath(Context context, long id, ContentValues values) {
        // Runs on the calling thread and writes whatever columns the caller put in values to the
        // single row with this id.
        Uri uri = ContentUris.withAppendedId(VaultItemContract.CONTENT_URI, id);
        int count = context.getContentResolver().update(uri, values, null, null);
        Logger.debug2("save vault item file path " + (count == 0 ? "fail" : "success"));
    }

    public static List<MediaModel.MediaItem> queryItemsList(Context context, String where, int maxCount) {
        // Uses the same level filter, order and maxCount rule as queryUniqueItems, but keeps rows
        // without a file path.
        Set<MediaModel.MediaItem> retItems = new LinkedHashSet<>();
        int level = AccountState.current.level;
        String levelWhere = "level=" + (level);
        if (level > 0) {
            levelWhere += " OR (level=" + (level - 1) + " AND is_public_vi=1)";
        }
        if (!TextUtils.isEmpty(where)) {
            where += " AND (" + levelWhere + ")";
        } else {
            where = levelWhere;
        }
        Cursor cursor = context.getContentResolver().query(VaultItemContract.CONTENT_URI, VaultItemContract.PROJECTION, where, null, "create_time DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                MediaModel.MediaItem md = cursorToItem(cursor);
                retItems.add(md);
                if (retItems.size() == maxCount && maxCount > 0) {
                    break;
                }
            }
            cursor.close();
        }
        return new ArrayList<>(retItems);
    }

    /**
     * Columns do not map to fields of the same name: PIC_PATH goes to filePath, is_public_vi to
     * isPublic and name to fileName.
     * synced is true only for syn_status 9. insertItem writes filePath back to PIC_PATH, so both
     * methods must change together. Every column read here must be in
     * VaultItemContract.PROJECTION.
     */
    private static MediaModel.MediaItem cursorToItem(Cursor cursor) {
        MediaModel.MediaItem img = new MediaModel.MediaItem();
        img.mediaId = cursor.getLong(cursor.getColumnIndex("_id"));
        img.level = cursor.getInt(cursor.getColumnIndex("level"));
        img.filePath = cursor.getString(cursor.getColumnIndex("PIC_PATH"));
        img.dateTaken = cursor.getLong(cursor.getColumnIndex("create_time"));
        img.importTime = cursor.getLong(cursor.getColumnIndex("import_time"));
        img.duration = cursor.getInt(cursor.getColumnIndex("duration"));
        img.isPublic = cursor.getInt(cursor.getColumnIndex("is_public_vi"));
        img.albumId = cursor.getLong(cursor.getColumnIndex("vault_id"));
        img.vaultName = cursor.getString(cursor.getColumnIndex("vault_name"));
        img.extension = cursor.getString(cursor.getColumnIndex("extension"));
        img.md5 = cursor.getString(cursor.getColumnIndex("md5"));
        img.fileName = cursor.getString(cursor.getColumnIndex("name"));
        img.serverInfo = cursor.getString(cursor.getColumnIndex("server_info"));
        img.deleteTime = cursor.getLong(cursor.getColumnIndex("delete_time"));
        img.fileSize = cursor.getLong(cursor.getColumnIndex("file_size"));
        // MediaType.fromValue maps the stored integer back to the enum whose getValue() insertItem
        // wrote.
        img.mediaType = MediaModel.MediaType.fromValue(cursor.getInt(cursor.getColumnIndex("media_type")));
        img.favorite = cursor.getInt(cursor.getColumnIndex("is_favorite")) == 1;
        img.synced = cursor.getInt(cursor.getColumnIndex("syn_status")) == 9;
        img.loadFromCursor(cursor);
        return img;
    }

    public static void removeOvertimeItems(final Context context) {
        SafeExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // deleted items are kept for seven days
                long time = Math.abs(System.currentTimeMillis() - 604800000L);
                // The cutoff is now minus 604800000 ms, which is 7 × 24 × 60 × 60 × 1000. Only
                // trashed rows carry a delete_time (leaving the trash clears it). Rows whose
                // delete_time is NULL never match a SQL comparison and are kept.
                String where = "delete_time<";
                where += time;
                // Files are deleted before the rows because the paths can only be read while the
                // rows still exist. Unlike deleteItems, no face-data entries are removed here.
                deleteVaultFiles(context, where);
                // The same where string drives both the file cleanup and this delete, so both
                // cover the same rows as long as nothing changes in between.
                int count = context.getContentResolver().delete(VaultItemContract.CONTENT_URI, where, null);
                Logger.debug2("removed overtime items, size:" + count);
            }
        });
    }

    /**
     * Deletes the vault copies on disk (PIC_PATH) of the item rows matching where, before the rows
     * themselves are removed.
     */
    private static void deleteVaultFiles(Context context, String where) {
        Cursor cursor = context.getContentResolver().query(VaultItemContract.CONTENT_URI, new String[]{"PIC_PATH"}, where, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                // A file is deleted only when its path is non-empty. When File.delete returns
                // false, for example because the file is already gone, the failure is logged and
                // the loop continues.
                if (!TextUtils.isEmpty(path) && !new File(path).delete()) {
                    Logger.debug2("vault file not deleted: " + path);
                }
            }
            cursor.close();
        }
    }

    public static void deleteItem(Context context, MediaModel.MediaItem item) {
        // Wraps the single item in a list so it goes through the same asynchronous path as
        // deleteItems.
        List<MediaModel.MediaItem> items = new ArrayList<>();
        items.add(item);
        deleteItems(context, items);
    }

    public static void deleteItems(final Context context, final List<MediaModel.MediaItem> items) {
        SafeExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (items == null || items.size() == 0) {
                    return;
                }
                // fileIds holds the same ids as the where clause, as a list for the face-data
                // call.
                List<Long> fileIds = new ArrayList<>();
                StringBuffer ids = new StringBuffer();
                for (MediaModel.MediaItem item : items) {
                    ids.append(item.mediaId);
                    ids.append(",");
                    fileIds.add(item.mediaId);
                }
                String where = "_id IN(" + ids.substring(0, ids.length() - 1) + ")";
                // This is a permanent delete, done in order: files on disk, then item rows, then
                // the face-data entries for these ids. The rows are not moved to the trash first.
                deleteVaultFiles(context, where);
                int count = context.getContentResolver().delete(VaultItemContract.CONTENT_URI, where, null);
                Logger.debug2("remove vault items " + (count == 0 ? "fail" : "success"));
                FaceDataDb.deleteFacePhotos(context, fileIds, AlbumConstants.SOURCE_PRIVATE_VALUE);
            }
        });
    }

    public static void moveItemsToTrash(final Context context, final List<MediaModel.MediaItem> items) {
        SafeExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (items == null || items.size() == 0) {
                    return;
                }
                List<Long> fileIds = new ArrayList<>();
                StringBuffer ids = new StringBuffer();
                for (MediaModel.MediaItem item : items) {
                    ids.append(item.mediaId);
                    ids.append(",");
                    fileIds.add(item.mediaId);
                }
                String where = "_id IN(" + ids.substring(0, ids.length() - 1) + ")";
                ContentValues values = new ContentValues();
                values.put("vault_id", 100);
                // delete_time is set to now, so removeOvertimeItems purges these items seven days
                // later unless moveItemsToAlbum clears it first. Face data is flagged as deleted
                // rather than removed, and moveItemsToAlbum reverses that flag.
                values.put("delete_time", System.currentTimeMillis());
                int count = context.getContentResolver().update(VaultItemContract.CONTENT_URI, values, where, null);
                Logger.debug2("delete vault items " + (count == 0 ? "fail" : "success"));
                FaceDataDb.updatePhotoDeleteStatus(context, fileIds, AlbumConstants.SOURCE_PRIVATE_VALUE, true);
                LocationDao.updateFacePhotoDeleteStatus(context, fileIds, AlbumConstants.SOURCE_PRIVATE_VALUE, true);
            }
        });
    }

    /**
     * Runs on the calling thread. is_public_vi is copied from album.isPublic, so an item takes the
     * album's public flag at insertion. A missing name is stored as "" rather than NULL. Returns 0
     * when the insert returns no uri.
     */
    public static long insertItem(Context context, MediaModel.MediaItem item, MediaModel.Album album, int level) {
        ContentValues values = new ContentValues();
        values.put("name", TextUtils.isEmpty(item.fileName) ? "" : item.fileName);
        values.put("PIC_PATH", item.filePath);
        values.put("level", level);
        values.put("is_public_vi", album.isPublic);
        values.put("vault_id", album.albumId);
        values.put("vault_name", album.name);
        values.put("create_time", item.dateTaken);
        values.put("import_time", System.currentTimeMillis());
        // duration is stored as a long, and cursorToItem reads it back with getInt.
        values.put("duration", (long) item.duration);
        values.put("extension", item.extension);
        values.put("md5", item.md5);
        values.put("file_size", item.fileSize);
        values.put("media_type", item.mediaType.getValue());
        Uri uri = context.getContentResolver().insert(VaultItemContract.CONTENT_URI, values);
        Logger.debug2("insert vault item " + (uri == null ? "fail" : "complete") + ",id:" + (uri == null ? -1 : uri.getLastPathSegment()));
        // parseId takes the number at the end of the returned uri as the new row id.
        return uri == null ? 0 : ContentUris.parseId(uri);
    }

    public static void setItemServerInfo(Context context, MediaModel.MediaItem md, String emInfoTag) {
        // Runs on the calling thread and stores the given tag as server_info. countPendingUpload,
        // getItemsNeedingPath and getDeletedServerInfos all work with this column.
        ContentValues values = new ContentValues();
        values.put("server_info", emInfoTag);
        Uri uri = ContentUris.withAppendedId(VaultItemContract.CONTENT_URI, md.mediaId);
        int count = context.getContentResolver().update(uri, values, null, null);
        Logger.debug2("update server info " + (count == 0 ? "fail" : "complete"));
    }

    public static void markItemsSynced(Context context, List<MediaModel.MediaItem> items) {
        // Runs synchronously and sets is_sync_item=1, which getSyncableItems always includes, even
        // when backup is off. The update count is ignored.
        if (items == null || items.size() == 0) {
            return;
        }
        StringBuffer ids = new StringBuffer();
        for (MediaModel.MediaItem item : items) {
            ids.append(item.mediaId);
            ids.append(",");
        }
        String where = "_id IN(" + ids.substring(0, ids.length() - 1) + ")";
        ContentValues values = new ContentValues();
        values.put("is_sync_item", 1);
        context.getContentResolver().update(VaultItemContract.CONTENT_URI, values, where, null);
    }

    public static int countPendingUpload(Context context) {
        // Counts items at the current level with server_info set and syn_status below 2. The whole
        // list is built only to take its size, and items without a file path are not counted.
        List<MediaModel.MediaItem> items = queryUniqueItems(context, "(server_info is not null) AND syn_status<2", 0);
        return items.size();
    }

    public static List<MediaModel.MediaItem> getItemsToSync(Context context) {
        return getSyncableItems(context, false);
    }

    /**
     * If backup is off and includeAll is false, only items already marked is_sync_item=1 are
     * returned. Otherwise items of backed-up albums (every album when includeAll is set) with
     * syn_status below 9 are added. For example, auto-backup albums 3 and 7 give "vault_id IN(3,7)".
     * An empty album list returns an empty result without querying items.
     */
    public static List<MediaModel.MediaItem> getSyncableItems(Context context, boolean includeAll) {
        // Albums are read from the provider rather than the cache, and only albums visible at the
        // current level can contribute ids.
        List<MediaModel.Album> albums = loadAlbumsForLevel(context, AccountState.current.level);
        if (albums == null || albums.size() == 0) {
            return new ArrayList<>();
        }
        String where = "is_sync_item=1";
        if (BackupSettings.isBackupEnabled() || includeAll) {
            StringBuffer validAlbumIds = new StringBuffer();
            for (MediaModel.Album album : albums) {
                if (album.autoBackup || includeAll) {
                    validAlbumIds.append(album.albumId);
                    validAlbumIds.append(",");
                }
            }
            // When no album qualifies, where stays is_sync_item=1 even with backup enabled.
            if (validAlbumIds.length() > 0) {
                where = "(is_sync_item=1 OR (vault_id IN(" + validAlbumIds.substring(0, validAlbumIds.length() - 1) + ") AND syn_status<9))";
            }
        }
        return queryUniqueItems(context, where, 0);
    }

    public static void saveDeleteItems(final Context context, final List<String> emInfos) {
        // The empty check runs before scheduling, so an empty list posts no task. Each server_info
        // becomes one row in the delete-object table; getDeletedServerInfos reads these rows back
        // and removeDeleteItem removes them one value at a time.
        if (emInfos == null || emInfos.size() == 0) {
            return;
        }
        SafeExecutor.execute(new Runnable() {
            @Override
            public void run() {
                ArrayList<ContentProviderOperation> ops = new ArrayList<>();
                for (String emInfo : emInfos) {
                    ContentValues values = new ContentValues();
                    values.put("server_info", emInfo);
                    ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(DeleteObjectContract.CONTENT_URI);
                    builder.withValues(values);
                    ops.add(builder.build());
                }
                if (ops.size() > 0) {
                    try {
                        context.getContentResolver().applyBatch(AppConstants.packageName, ops);
                        Logger.debug2("save delete items complete");
                    } catch (Exception e) {
                        Logger.error2("save delete items error", e);
                    }
                }
            }
        });
    }

    public static List<String> getDeletedServerInfos(Context context) {
        // Returns every queued server_info in the provider's order. The list is empty when the
        // table is empty or the cursor is null.
        List<String> emInfos = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(DeleteObjectContract.CONTENT_URI, new String[]{"server_info"}, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                emInfos.add(cursor.getString(cursor.getColumnIndex("server_info")));
            }
            cursor.close();
        }
        return emInfos;
    }

    public static void removeDeleteItem(Context context, String emInfo) {
        // Matches the escaped value exactly, and every row holding that value is removed. A null
        // emInfo becomes the text "null" and matches only that literal.
        String where = "server_info=" + DatabaseUtils.sqlEscapeString(String.valueOf(emInfo));
        int count = context.getContentResolver().delete(DeleteObjectContract.CONTENT_URI, where, null);
        Logger.debug2("remove delete items " + (count == 0 ? "fail" : "success"));
    }

    public static long getMaxAlbumSyncAnchor(Context context) {
        // Takes MAX(syn_anchor) over all album rows and returns 0 when the cursor is null or has
        // no row.
        Cursor cursor = context.getContentResolver().query(VaultContract.CONTENT_URI, new String[]{"MAX(syn_anchor) AS max_anchor"}, null, null, null);
        long maxAnchor = 0;
        if (cursor != null) {
            if (cursor.moveToNext()) {
                maxAnchor = cursor.getLong(0);
            }
            cursor.close();
        }
        return maxAnchor;
    }

    public static long getMaxItemSyncAnchor(Context context) {
        // Works like getMaxAlbumSyncAnchor but over item rows, so album and item anchors are
        // tracked separately.
        Cursor cursor = context.getContentResolver().query(VaultItemContract.CONTENT_URI, new String[]{"MAX(syn_anchor) AS max_anchor"}, null, null, null);
        long maxAnchor = 0;
        if (cursor != null) {
            if (cursor.moveToNext()) {
                maxAnchor = cursor.getLong(0);
            }
            cursor.close();
        }
        return maxAnchor;
    }
}
