/*
 * Stores and reads place albums through the app's content provider, with one row per place in
 * LocationTable and one link row per photo in LocationPhotoTable, tied together by LOCATION_ID. A
 * photo is filed by calling insertLocation and then insertLocationPhoto with the row id it
 * returns. getLocations later builds the album list: it counts each place's photos with
 * countPhotosAtLocation and nests merged places under the place they were merged into. Link rows
 * hold only ids, so getLocationPhotos turns them into media items through a different query for
 * each source. Counting follows the shared AccountState.current.level (that level plus public rows
 * one level below), while inserts and duplicate checks use the level passed in.
 */
package com.elrolix.secret.vault.data;

import android.content.ContentProviderOperation;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.elrolix.secret.albums.ai.location.LocationInfo;
import com.elrolix.secret.albums.util.AlbumConstants;
import com.elrolix.secret.base.AppConstants;
import com.elrolix.secret.base.log.Logger;
import com.elrolix.secret.base.util.SafeExecutor;
import com.elrolix.secret.common.account.AccountState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LocationDao {

    /**
     * Not instantiable; all access goes through the static methods.
     */
    private LocationDao() {

    }

    /**
     * Writes one place row tagged with the given account level and returns its row id, parsed from
     * the returned Uri, or -1 when the provider returns null. The display name starts as the city
     * and can be changed later through updateLocationInfo. LOCATION_GROUP is left at its column
     * default of -1, so the new place is top-level.
     */
    public static long insertLocation(Context context, String facePath, LocationInfo info,
        int currentLevel) {
        ContentValues values = new ContentValues();
        values.put(LocationTable.ACCOUNT_LEVEL, currentLevel);
        values.put(LocationTable.NAME, info.city);
        values.put(LocationTable.COUNTRY, info.country);
        values.put(LocationTable.PROVINCE, info.province);
        values.put(LocationTable.CITY, info.city);
        values.put(LocationTable.DISTRICT, info.district);
        values.put(LocationTable.FACE_PATH, facePath);
        Uri uri = context.getContentResolver().insert(LocationTable.CONTENT_URI, values);
        Logger.debug("insert one location " + (uri == null ? "fail" : "success"));
        return uri == null ? -1 : ContentUris.parseId(uri);
    }

    /**
     * Rewrites only the name and face path of the row whose _ID equals info.id; the other place
     * fields and the group link keep their values. The work runs inside SafeExecutor.execute, so
     * the caller gets no result, and a count of 0 (no such id) is only logged.
     */
    public static void updateLocationInfo(Context context, final LocationInfo info) {
        SafeExecutor.execute(new Runnable() {
            @Override
            public void run() {
                ContentValues values = new ContentValues();
                values.put(LocationTable.NAME, info.name);
                values.put(LocationTable.FACE_PATH, info.facePath);
                int count = context.getContentResolver().update(LocationTable.CONTENT_URI,
                    values, LocationTable._ID + "=" + info.id, null);
                Logger.debug("update location info " + (count == 0 ? "fail" : "success"));
            }
        });
    }

    /**
     * Links a media item to a place. The insert is skipped when a link with the same media id and
     * account level already exists, even if that link points at another place or source, so a
     * photo is filed under at most one place per level through this method.
     */
    public static void insertLocationPhoto(Context context, long locationId,
        MediaModel.MediaItem item, int source, int currentLevel) {
        if (hasLocationPhoto(context, item, currentLevel)) {
            Logger.warn("location photo has exist");
            return;
        }
        ContentValues values = new ContentValues();
        values.put(LocationPhotoTable.ACCOUNT_LEVEL, currentLevel);
        values.put(LocationPhotoTable.IS_PUBLIC, item.isPublic);
        values.put(LocationPhotoTable.LOCATION_ID, locationId);
        values.put(LocationPhotoTable.PHOTO_ID, item.mediaId);
        values.put(LocationPhotoTable.SOURCE, source);
        Uri uri = context.getContentResolver().insert(LocationPhotoTable.CONTENT_URI,
            values);
        Logger.debug("insert one location photo " + (uri == null ? "fail" : "success"));
    }

    /**
     * Returns true when any link row has this media id at this level, rows flagged as deleted
     * included; a null cursor counts as no match.
     */
    private static boolean hasLocationPhoto(Context context, MediaModel.MediaItem item,
        int currentLevel) {
        String selection = LocationPhotoTable.PHOTO_ID + "=" + item.mediaId + " AND "
            + LocationPhotoTable.ACCOUNT_LEVEL + "=" + currentLevel;
        Cursor cursor = context.getContentResolver()
            .query(LocationPhotoTable.CONTENT_URI, new String[]{LocationPhotoTable._ID},
                selection, null, null);
        boolean hasData = false;
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                hasData = true;
            }
            cursor.close();
        }
        return hasData;
    }

    /**
     * Sets or clears IS_DELETED on the links of the given media ids for one exact source value
     * without removing rows, so countPhotosAtLocation stops or resumes counting them. Example: ids
     * [4, 9] with isDelete true give the selection photo_id IN(4,9) AND source=S and store 1.
     */
    public static void updateFacePhotoDeleteStatus(Context context,
        final List<Long> photoIds, final int source, final boolean isDelete) {
        SafeExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Returns early because the id list built below needs at least one id before its
                // last comma is cut off.
                if (photoIds == null || photoIds.size() == 0) {
                    return;
                }
                StringBuffer buffer = new StringBuffer();
                for (Long id : photoIds) {
                    buffer.append(id);
                    buffer.append(",");
                }
                // Cutting the final character turns "4,9," into "4,9".
                String selection =
                    LocationPhotoTable.PHOTO_ID + " IN(" + buffer.substring(0, buffer.length() - 1)
                        + ") AND " + LocationPhotoTable.SOURCE + "=" + source;
                ContentValues values = new ContentValues();
                values.put(LocationPhotoTable.IS_DELETED, isDelete ? 1 : 0);
                int count = context.getContentResolver().update(LocationPhotoTable.CONTENT_URI,
                    values, selection, null);
                Logger.debug(
                    "update face photo delete status " + (count == 0 ? "fail" : "success"));
            }
        });
    }

    /**
     * Collects the media ids linked to a place under one exact source, then loads the items from
     * the store that source lives in: the device media query, AlbumDao for private items, or
     * AppMediaHelper for third-party app items, the last two filtered by currentLevel. A place
     * with no links, or an unmatched source value, gives an empty list; a null list from the
     * lookup is returned as is.
     */
    public static List<MediaModel.MediaItem> getLocationPhotos(Context context,
        long locationId, int source, int currentLevel) {
        StringBuffer buffer = new StringBuffer();
        String selection =
            LocationPhotoTable.LOCATION_ID + "=" + locationId + " AND " + LocationPhotoTable.SOURCE
                + "=" + source;
        Cursor cursor = context.getContentResolver()
            .query(LocationPhotoTable.CONTENT_URI,
                new String[]{LocationPhotoTable.PHOTO_ID}, selection, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                buffer.append(cursor.getLong(0));
                buffer.append(",");
            }
            cursor.close();
        }
        if (buffer.length() == 0) {
            return new ArrayList<MediaModel.MediaItem>();
        }
        List<MediaModel.MediaItem> items = new ArrayList<MediaModel.MediaItem>();
        // Same trailing-comma trim as above, so "12,15," becomes "12,15" inside the IN() clause.
        String ids = buffer.substring(0, buffer.length() - 1);
        if (source == AlbumConstants.SOURCE_DEVICE_VALUE) {
            items = MediaFileQuery.queryByIds(context, ids);
        } else if (source == AlbumConstants.SOURCE_PRIVATE_VALUE) {
            items = AlbumDao.queryUniqueItems(context, "_id in(" + ids + ")", currentLevel);
        } else if (source == AlbumConstants.SOURCE_THIRD_APP_VALUE) {
            items = AppMediaHelper.queryItems(context, "_id in(" + ids + ")", currentLevel);
        }
        if (items != null) {
            for (MediaModel.MediaItem item : items) {
                item.groupType = MediaModel.GroupType.PEOPLE;
            }
        }
        return items;
    }

    /**
     * Reads every place row ordered by LOCATION_GROUP ascending, counts each row's photos for the
     * given source, and returns the top-level places with at least one photo, each carrying its
     * merged places as children. A totalCount of 0 or less means no limit. The final sort and
     * reverse put the list in descending LocationInfo natural order; this happens after the cap,
     * so the cap keeps the first rows read, not the highest-ranked ones.
     */
    public static List<LocationInfo> getLocations(Context context, int source, int totalCount) {
        List<LocationInfo> list = new ArrayList<LocationInfo>();
        Cursor cursor = context.getContentResolver().query(LocationTable.CONTENT_URI,
            LocationTable.PROJECTION, null, null, LocationTable.LOCATION_GROUP + " ASC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                LocationInfo info = new LocationInfo();
                info.id = cursor.getLong(cursor.getColumnIndex(LocationTable._ID));
                info.name = cursor.getString(cursor.getColumnIndex(LocationTable.NAME));
                info.country = cursor.getString(cursor.getColumnIndex(LocationTable.COUNTRY));
                info.province = cursor.getString(cursor.getColumnIndex(LocationTable.PROVINCE));
                info.city = cursor.getString(cursor.getColumnIndex(LocationTable.CITY));
                info.district = cursor.getString(cursor.getColumnIndex(LocationTable.DISTRICT));
                info.facePath = cursor.getString(cursor.getColumnIndex(LocationTable.FACE_PATH));
                // One provider query per place row, so the cost grows with the number of places.
                info.photoCount = countPhotosAtLocation(context, info.id, source);
                long location_group =
                    cursor.getLong(cursor.getColumnIndex(LocationTable.LOCATION_GROUP));
                // Locations without a group are top-level entries; grouped ones are attached to their parent,
                // which the ascending order has already read
                // Stops adding top-level entries once totalCount have been collected; grouped rows
                // are still read so their parents get their children.
                if (info.photoCount > 0 && location_group < 0
                    && (totalCount <= 0 || list.size() < totalCount)) {
                    list.add(info);
                }
                // A child is attached only if its parent is already in the list, so the children
                // of a parent that has no photos or falls past totalCount are dropped. The child's
                // own photo count is stored on it and is not added to the parent.
                if (location_group >= 0) {
                    for (LocationInfo location : list) {
                        if (location.id == location_group) {
                            location.addChild(info);
                        }
                    }
                }
            }
            cursor.close();
        }
        Collections.sort(list);
        Collections.reverse(list);
        return list;
    }

    /**
     * Counts link rows for a source, across all places, at the visible levels, and returns the
     * number as AlbumStats.photoCount; unlike countPhotosAtLocation this count does not check
     * IS_DELETED. A null cursor leaves photoCount unchanged.
     */
    public static MediaModel.Album.AlbumStats countPhotos(Context context, int source) {
        MediaModel.Album.AlbumStats stats = new MediaModel.Album.AlbumStats();
        String sourcePart = buildSourceSelection(source);
        int level = AccountState.current.level;
        // Current level, plus public items of the level directly below
        String levelPart = LocationPhotoTable.ACCOUNT_LEVEL + "=" + level;
        // Level 0 has no level below. Example: level 2 gives account_level=2 OR (account_level=1
        // AND is_public=1).
        if (level > 0) {
            level -= 1;
            levelPart += " OR (" + LocationPhotoTable.ACCOUNT_LEVEL + "=" + level + " AND "
                + LocationPhotoTable.IS_PUBLIC + "=1)";
        }
        String selection = levelPart;
        if (!TextUtils.isEmpty(sourcePart)) {
            // The parentheses keep the OR of the level part inside the AND, giving source=S AND
            // (account_level=2 OR (...)).
            selection = sourcePart + " AND (" + levelPart + ")";
        }
        Cursor cursor = context.getContentResolver()
            .query(LocationPhotoTable.CONTENT_URI, new String[]{LocationPhotoTable._ID},
                selection, null, null);
        if (cursor != null) {
            stats.photoCount = cursor.getCount();
            cursor.close();
        }
        return stats;
    }

    /**
     * Points every place after the first at the first through LOCATION_GROUP and moves their photo
     * links to the first place's id, as two updates in one applyBatch call addressed to
     * AppConstants.packageName. The list needs at least two entries, because the id list starts at
     * index 1 and its last character is cut off. Afterwards getLocations shows the merged places
     * as children of the first one, and their photos count toward it because the links now carry
     * its id.
     */
    public static void mergeLocations(final Context context,
        final List<LocationInfo> locations) {
        SafeExecutor.execute(new Runnable() {
            @Override
            public void run() {
                ArrayList<ContentProviderOperation> operations =
                    new ArrayList<ContentProviderOperation>();
                StringBuffer buffer = new StringBuffer();
                // All locations after the first are merged into the first one
                for (int i = 1; i < locations.size(); i++) {
                    buffer.append(locations.get(i).id);
                    buffer.append(",");
                }
                ContentProviderOperation.Builder builder = ContentProviderOperation.newUpdate(
                    LocationTable.CONTENT_URI);
                ContentValues values = new ContentValues();
                values.put(LocationTable.LOCATION_GROUP, locations.get(0).id);
                builder.withSelection(LocationTable._ID + " IN("
                    + buffer.substring(0, buffer.length() - 1) + ")", null);
                builder.withValues(values);
                operations.add(builder.build());
                ContentValues photoValues = new ContentValues();
                photoValues.put(LocationPhotoTable.LOCATION_ID, locations.get(0).id);
                ContentProviderOperation.Builder phBuilder = ContentProviderOperation.newUpdate(
                    LocationPhotoTable.CONTENT_URI);
                phBuilder.withSelection(LocationPhotoTable.LOCATION_ID + " IN("
                    + buffer.substring(0, buffer.length() - 1) + ")", null);
                phBuilder.withValues(photoValues);
                operations.add(phBuilder.build());
                if (operations.size() > 0) {
                    try {
                        context.getContentResolver()
                            .applyBatch(AppConstants.packageName, operations);
                        Logger.debug("merge location complete");
                    } catch (Exception e) {
                        Logger.error2("merge location item error", e);
                    }
                }
            }
        });
    }

    /**
     * Counts the non-deleted links of one place that are visible at the current account level.
     * SOURCE_ALL_VALUE skips the source filter, and the device source also matches third-party app
     * links through buildSourceSelection. Example at level 1 for source S: location_id=7 AND
     * is_deleted=0 AND source=S AND (account_level=1 OR (account_level=0 AND is_public=1)).
     */
    private static int countPhotosAtLocation(Context context, long locationId, int source) {
        String selection =
            LocationPhotoTable.LOCATION_ID + "=" + locationId + " AND " + LocationPhotoTable.IS_DELETED
                + "=0";
        if (source != AlbumConstants.SOURCE_ALL_VALUE) {
            selection += " AND " + buildSourceSelection(source);
        }
        int level = AccountState.current.level;
        String levelPart = LocationPhotoTable.ACCOUNT_LEVEL + "=" + level;
        if (level > 0) {
            level -= 1;
            levelPart += " OR (" + LocationPhotoTable.ACCOUNT_LEVEL + "=" + level + " AND "
                + LocationPhotoTable.IS_PUBLIC + "=1)";
        }
        if (!TextUtils.isEmpty(selection)) {
            selection += " AND (" + levelPart + ")";
        } else {
            selection = levelPart;
        }
        Cursor cursor = context.getContentResolver()
            .query(LocationPhotoTable.CONTENT_URI, new String[]{LocationPhotoTable._ID},
                selection, null, null);
        int count = 0;
        if (cursor != null) {
            count = cursor.getCount();
            cursor.close();
        }
        return count;
    }

    /**
     * Returns the distinct media ids linked under one exact source value, across all places,
     * levels and deleted flags; the HashSet drops repeats, so the order of the returned list is
     * not defined.
     */
    public static List<Long> getPhotoIds(Context context, int source) {
        Set<Long> mIds = new HashSet<Long>();
        String selection = LocationPhotoTable.SOURCE + "=" + source;
        Cursor cursor = context.getContentResolver()
            .query(LocationPhotoTable.CONTENT_URI,
                new String[]{LocationPhotoTable.PHOTO_ID}, selection, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                long id = cursor.getLong(0);
                mIds.add(id);
            }
            cursor.close();
        }
        String selection1 = LocationPhotoTable.SOURCE + "=" + source;
        Cursor cursor1 = context.getContentResolver()
            .query(LocationPhotoTable.CONTENT_URI,
                new String[]{LocationPhotoTable.PHOTO_ID}, selection1, null, null);
        if (cursor1 != null) {
            while (cursor1.moveToNext()) {
                long id = cursor1.getLong(0);
                mIds.add(id);
            }
            cursor1.close();
        }
        return new ArrayList<Long>(mIds);
    }

    /**
     * Removes the links of the given media ids for a source, where the device source also covers
     * third-party app links. Before deleting, it reads the place of the first matching link and
     * deletes that place row once it has no links left; the places of the other matching links are
     * not checked. A null or empty id list returns at once.
     */
    public static void deletePhotos(Context context, List<Long> photoIds, int source) {
        if (photoIds == null || photoIds.size() == 0) {
            return;
        }
        StringBuffer buffer = new StringBuffer();
        for (Long id : photoIds) {
            buffer.append(id);
            buffer.append(",");
        }
        String selection =
            LocationPhotoTable.PHOTO_ID + " IN(" + buffer.substring(0, buffer.length() - 1)
                + ") AND " + buildSourceSelection(source);
        Cursor cursor = context.getContentResolver()
            .query(LocationPhotoTable.CONTENT_URI,
                new String[]{LocationPhotoTable.LOCATION_ID}, selection, null, null);
        if (cursor != null) {
            if (cursor.moveToNext()) {
                long locationId = cursor.getLong(0);
                int count =
                    context.getContentResolver().delete(LocationPhotoTable.CONTENT_URI, selection,
                        null);
                Logger.debug("delete location photo " + (count == 0 ? "fail" : "success"));
                // Queried after the delete, so it sees only the links that remain for that place.
                Cursor c2 = context.getContentResolver()
                    .query(LocationPhotoTable.CONTENT_URI,
                        new String[]{LocationPhotoTable._ID},
                        LocationPhotoTable.LOCATION_ID + "=" + locationId, null, null, null);
                // Remove the location once it has no photos left
                if (c2 == null || c2.getCount() == 0) {
                    int count2 = context.getContentResolver()
                        .delete(ContentUris
                            .withAppendedId(LocationTable.CONTENT_URI, locationId), null,
                            null);
                    Logger.debug("delete location " + (count2 == 0 ? "fail" : "success"));
                }
                if (c2 != null) {
                    c2.close();
                }
            }
            cursor.close();
        }
        // Runs with the same selection whether or not the cursor found a match; after the delete
        // above it usually finds nothing and logs fail.
        int count2 =
            context.getContentResolver().delete(LocationPhotoTable.CONTENT_URI, selection, null);
        Logger.debug("delete ai location album photo " + (count2 == 0 ? "fail" : "success"));
    }

    /**
     * Builds the SOURCE filter: the device source also matches third-party app rows, and any other
     * value matches only itself. The result is never empty, and the device form is wrapped in
     * parentheses so its OR stays inside a surrounding AND.
     */
    private static String buildSourceSelection(int source) {
        if (source == AlbumConstants.SOURCE_DEVICE_VALUE) {
            return "(" + LocationPhotoTable.SOURCE + "=" + source + " OR "
                + LocationPhotoTable.SOURCE + "=" + AlbumConstants.SOURCE_THIRD_APP_VALUE + ")";
        }
        return LocationPhotoTable.SOURCE + "=" + source;
    }
}
