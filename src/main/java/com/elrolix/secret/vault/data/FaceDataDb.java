/*
 * Reads and writes face-recognition data through the content resolver. It covers three tables:
 * people rows (FacePhotoUris), face_photo rows that link each media id to a person
 * (SelfPhotoQuery), and per-photo self and collage flags in the PhotoInfoContract table. A person
 * is added with insertPerson and photos are linked with insertFacePhoto; getPeople then lists
 * people that still have visible linked photos, with merged people attached as children.
 * Selections are built by joining numeric ids into an IN(...) list and trimming the trailing
 * comma. The device source is widened to include third-app rows by buildSourceSelection in some
 * queries, but matched exactly in others. Methods that hand their work to SafeExecutor return
 * nothing, and their outcome only reaches the log.
 */
package com.elrolix.secret.vault.data;

import android.content.ContentProviderOperation;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.elrolix.secret.albums.util.AlbumConstants;
import com.elrolix.secret.base.AppConstants;
import com.elrolix.secret.base.log.Logger;
import com.elrolix.secret.base.util.SafeExecutor;
import com.elrolix.secret.common.account.AccountState;
import com.elrolix.secret.common.utils.FeatureCodec;
import com.elrolix.secret.facedetect.image.FaceEngine;
import com.elrolix.secret.vault.data.MediaModel.MediaItem;
import com.elrolix.secret.vault.data.MediaModel.Album.AlbumStats;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FaceDataDb {
    private FaceDataDb() {
    }

    /**
     * Stores a new person at account level 0 with age, gender code and the face feature encoded to
     * text by FeatureCodec. people_group and is_hidden take their table defaults (-1 and 0), so
     * the person starts as an ungrouped, visible head. Returns the row id parsed from the returned
     * URI, or -1 when the insert yields no URI.
     */
    public static long insertPerson(Context context, final FaceEngine.FaceInfo faceInfo, boolean is_from_collages) {
        ContentValues values = new ContentValues();
        values.put(FacePhotoUris.ACCOUNT_LEVEL, 0);
        values.put(FacePhotoUris.AGE, faceInfo.age);
        values.put(FacePhotoUris.GENDER, faceInfo.gender.getValue());
        values.put(FacePhotoUris.FACE_INFO, FeatureCodec.encode(faceInfo.feature));
        values.put(FacePhotoUris.IS_FROM_COLLAGES, is_from_collages ? 1 : 0);
        Uri uri = context.getContentResolver().insert(FacePhotoUris.CONTENT_URI, values);
        Logger.debug("insert one people " + (uri == null ? "fail" : "success"));
        return uri == null ? -1 : ContentUris.parseId(uri);
    }

    /**
     * Sets only face_path on the row addressed by appending id to the people URI; a result of 0
     * means no row with that id matched.
     */
    public static void updatePersonAvatar(Context context, long id, String facePath) {
        ContentValues values = new ContentValues();
        values.put(FacePhotoUris.FACE_PATH, facePath);

        int result = context.getContentResolver().update(
                ContentUris.withAppendedId(FacePhotoUris.CONTENT_URI, id), values, null, null);
        Logger.debug("update people avatar " + (result == 0 ? "fail" : "success"));
    }

    /**
     * Writes both name and face_path from record onto the row whose _id equals record.id; a null
     * name is stored as null, which getDisplayName later shows as the unnamed label.
     */
    public static void updatePersonInfo(final Context context, final FaceRecord record) {
        SafeExecutor.execute(new Runnable() {
            @Override
            public void run() {
                ContentValues values = new ContentValues();
                values.put(FacePhotoUris.NAME, record.name);
                values.put(FacePhotoUris.FACE_PATH, record.facePath);

                int result = context.getContentResolver().update(
                        FacePhotoUris.CONTENT_URI, values, FacePhotoUris._ID + "=" + record.id, null);
                Logger.debug("update people info " + (result == 0 ? "fail" : "success"));
            }
        });
    }

    /**
     * Links one media item to person faceId unless hasFacePhoto finds a row with the same media id
     * and account level. That check ignores face id and source, so a photo already linked to any
     * face at that level is skipped. Example: photo 42 is linked to face 7 at level 0;
     * insertFacePhoto for face 9, photo 42, level 0 then only logs a warning.
     */
    public static void insertFacePhoto(Context context, long faceId, MediaItem item, int source,
                                       int accountLevel) {
        if (hasFacePhoto(context, item, accountLevel)) {
            Logger.warn("face photo has exist");
            return;
        }

        ContentValues values = new ContentValues();
        values.put(SelfPhotoQuery.ACCOUNT_LEVEL, accountLevel);
        // is_public lets countFacePhotos and getFacePhotoStats also count this photo at the next
        // level up, so a public level-1 photo shows at level 2.
        values.put(SelfPhotoQuery.IS_PUBLIC, item.isPublic);
        values.put(SelfPhotoQuery.FACE_ID, faceId);
        values.put(SelfPhotoQuery.PHOTO_ID, item.mediaId);
        values.put(SelfPhotoQuery.SOURCE, source);
        Uri uri = context.getContentResolver().insert(SelfPhotoQuery.CONTENT_URI, values);
        Logger.debug("insert one photo " + (uri == null ? "fail" : "success"));
    }

    /**
     * A null cursor counts as not found, so insertFacePhoto goes on to insert.
     */
    private static boolean hasFacePhoto(Context context, MediaItem item, int accountLevel) {
        String selection = SelfPhotoQuery.PHOTO_ID + "=" + item.mediaId + " AND "
                + SelfPhotoQuery.ACCOUNT_LEVEL + "=" + accountLevel;
        Cursor cursor = context.getContentResolver().query(SelfPhotoQuery.CONTENT_URI,
                new String[]{SelfPhotoQuery._ID}, selection, null, null);

        boolean hasFacePhoto = false;
        if (cursor != null) {
            hasFacePhoto = cursor.getCount() > 0;
            cursor.close();
        }

        return hasFacePhoto;
    }

    /**
     * Removes the links for the given media ids in source, deletes the person when no link to it
     * remains, then deletes the same photos from the photo info table. Example: ids [5, 8] give
     * "photo_id IN(5,8) AND " followed by the source clause.
     */
    public static void deleteFacePhotos(Context context, List<Long> ids, int source) {
        // The guard is needed: with no ids the buffer is empty and trimming its last character
        // would throw.
        if (ids == null || ids.size() == 0) {
            return;
        }

        StringBuffer strBuffer = new StringBuffer();
        for (Long id : ids) {
            strBuffer.append(id).append(",");
        }

        String selection = SelfPhotoQuery.PHOTO_ID + " IN(" +
                strBuffer.substring(0, strBuffer.length() - 1) + ") AND "
                + buildSourceSelection(source);
        // only the face of the first matching photo is checked for remaining photos
        Cursor cursor = context.getContentResolver().query(SelfPhotoQuery.CONTENT_URI,
                new String[]{SelfPhotoQuery.FACE_ID}, selection, null, null);
        if (cursor != null) {
            if (cursor.moveToNext()) {
                // The face id has to be read before the delete below, since that delete removes
                // the rows it comes from.
                long faceId = cursor.getLong(0);

                int result = context.getContentResolver()
                        .delete(SelfPhotoQuery.CONTENT_URI, selection, null);
                Logger.debug("delete people photo " + (result == 0 ? "fail" : "success"));
                Cursor cursor1 = context.getContentResolver().query(SelfPhotoQuery.CONTENT_URI,
                        new String[]{SelfPhotoQuery._ID}, SelfPhotoQuery.FACE_ID
                                + "=" + faceId, null, null, null);

                // The count covers every remaining link of that face whatever its source, level or
                // deleted flag. A null cursor is treated like no links, so the person row is
                // deleted.
                if (cursor1 == null || cursor1.getCount() == 0) {
                    result = context.getContentResolver().delete(ContentUris.withAppendedId(FacePhotoUris.CONTENT_URI,
                            faceId), null, null);
                    Logger.debug("delete people " + (result == 0 ? "fail" : "success"));
                }

                if (cursor1 != null) {
                    cursor1.close();
                }
            }
            cursor.close();
        }


        // Runs even when no face_photo row matched. The selection is reused unchanged, so the
        // photo info table needs photo_id and source columns.
        int result = context.getContentResolver()
                .delete(PhotoInfoContract.CONTENT_URI, selection, null);
        Logger.debug("delete ai face album photo " + (result == 0 ? "fail" : "success"));
    }

    /**
     * Soft-deletes or restores photos by setting is_deleted in both face_photo and the photo info
     * table instead of removing rows. countFacePhotos and the collage and self queries skip rows
     * with is_deleted=1. The source is matched exactly here, so a call for the device source
     * leaves third-app rows unchanged.
     */
    public static void updatePhotoDeleteStatus(final Context context, final List<Long> ids, final int source,
                                               final boolean isDeleted) {
        SafeExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (ids == null || ids.size() == 0) {
                    return;
                }

                StringBuffer strBuffer = new StringBuffer();
                for (Long id : ids) {
                    strBuffer.append(id).append(",");
                }

                String selection = SelfPhotoQuery.PHOTO_ID + " IN(" +
                        strBuffer.substring(0, strBuffer.length() - 1) + ")"
                        + " AND " + SelfPhotoQuery.SOURCE + "=" + source;

                ContentValues values = new ContentValues();
                values.put(SelfPhotoQuery.IS_DELETED, isDeleted ? 1 : 0);
                int result = context.getContentResolver()
                        .update(SelfPhotoQuery.CONTENT_URI, values, selection, null);
                Logger.debug("update face photo delete status " + (result == 0 ? "fail" : "success"));

                // Rebuilt with the photo info table's column names; the id list is the same one
                // used above.
                selection = "photo_id IN(" +
                        strBuffer.substring(0, strBuffer.length() - 1) + ")"
                        + " AND SOURCE=" + source;
                ContentValues values1 = new ContentValues();
                values1.put("is_deleted", isDeleted ? 1 : 0);
                result = context.getContentResolver()
                        .update(PhotoInfoContract.CONTENT_URI, values1, selection, null);
                Logger.debug("update photo info delete status " + (result == 0 ? "fail" : "success"));
            }
        });
    }

    /**
     * Deletes face_photo links for the items' media ids across every source, level and face.
     * People rows stay, and getPeople leaves out a head whose photo count drops to 0. The photo
     * info table is not touched.
     */
    public static void deleteFacePhotoRecords(final Context context, final List<MediaItem> items) {
        SafeExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (items == null || items.size() == 0) {
                    return;
                }

                StringBuffer strBuffer = new StringBuffer();
                for (MediaItem item : items) {
                    strBuffer.append(item.mediaId).append(",");
                }

                String selection = SelfPhotoQuery.PHOTO_ID + " IN(" +
                        strBuffer.substring(0, strBuffer.length() - 1) + ")";
                int result = context.getContentResolver()
                        .delete(SelfPhotoQuery.CONTENT_URI, selection, null);
                Logger.debug("delete people photo " + (result == 0 ? "fail" : "success"));
            }
        });
    }

    /**
     * Collects the media ids linked to faceId in exactly this source, with no level or deleted
     * filter, then loads the media from the store for that source. Device ids are passed as a bare
     * list such as "3,7", while the private and third-app stores get "_id in(3,7)". Any other
     * source leaves the list empty.
     */
    public static List<MediaItem> getPhotosForFace(Context context, long faceId, int source,
                                                   int accountLevel) {
        StringBuffer strBuffer = new StringBuffer();
        String selection = SelfPhotoQuery.FACE_ID + "=" + faceId + " AND "
                + SelfPhotoQuery.SOURCE + "=" + source;
        Cursor cursor = context.getContentResolver().query(SelfPhotoQuery.CONTENT_URI,
                new String[]{SelfPhotoQuery.PHOTO_ID}, selection, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                long id = cursor.getLong(0);
                strBuffer.append(id).append(",");
            }
            cursor.close();
        }

        if (strBuffer.length() == 0) {
            return new ArrayList<>();
        }

        List<MediaItem> items = new ArrayList<>();
        String where = strBuffer.substring(0, strBuffer.length() - 1);
        if (source == AlbumConstants.SOURCE_DEVICE_VALUE) {
            items = MediaFileQuery.queryByIds(context, where);
        } else if (source == AlbumConstants.SOURCE_PRIVATE_VALUE) {
            where = "_id in(" + where + ")";
            items = AlbumDao.queryUniqueItems(context, where, accountLevel);
        } else if (source == AlbumConstants.SOURCE_THIRD_APP_VALUE) {
            where = "_id in(" + where + ")";
            items = AppMediaHelper.queryItems(context, where, accountLevel);
        }


        // Each item is marked as a people-group item; if the store helper returned null, that null
        // is returned.
        if (items != null) {
            for (MediaItem item : items) {
                item.groupType = MediaModel.GroupType.PEOPLE;
            }
        }

        return items;
    }

    /**
     * Lists head people (people_group below 0) that have at least one photo counted by
     * countFacePhotos for source. Grouped people are attached as children of their head, and the
     * result is sorted with the most photos first.
     */
    public static List<FaceRecord> getPeople(Context context, int source, int limit) {
        List<FaceRecord> faces = new ArrayList<>();

        Cursor cursor = context.getContentResolver().query(FacePhotoUris.CONTENT_URI,
                FacePhotoUris.PROJECTION, null, null, FacePhotoUris.PEOPLE_GROUP + " ASC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                FaceRecord record = new FaceRecord();
                record.id = cursor.getLong(cursor.getColumnIndex(FacePhotoUris._ID));
                record.name = cursor.getString(cursor.getColumnIndex(FacePhotoUris.NAME));
                record.gender = FaceEngine.Gender.fromCode(cursor.getInt(cursor.getColumnIndex(FacePhotoUris.GENDER)));
                record.age = cursor.getInt(cursor.getColumnIndex(FacePhotoUris.AGE));
                record.faceInfo = cursor.getString(cursor.getColumnIndex(FacePhotoUris.FACE_INFO));
                record.facePath = cursor.getString(cursor.getColumnIndex(FacePhotoUris.FACE_PATH));
                record.hidden = cursor.getInt(cursor.getColumnIndex(FacePhotoUris.IS_HIDDEN)) == 1;
                record.fromCollages = cursor.getInt(cursor.getColumnIndex(FacePhotoUris.IS_FROM_COLLAGES)) == 1;
                // Runs one count query per row, children included, so the number of queries grows
                // with the number of people.
                record.photoCount = countFacePhotos(context, record.id, source);
                long group = cursor.getLong(cursor.getColumnIndex(FacePhotoUris.PEOPLE_GROUP));
                if (record.photoCount > 0 && group < 0) {
                    faces.add(record);
                }
                // A grouped person is attached to the entry whose id equals its people_group. The
                // ascending order reads the heads (-1) first, so they are already in faces. It needs
                // no photos of its own.
                if (group >= 0) {
                    for (FaceRecord tempRecord : faces) {
                        if (tempRecord.id == group) {
                            tempRecord.addChild(record);
                        }
                    }
                }
                // Stops reading rows once limit heads are collected; with a limit of 0 or below
                // every row is read.
                if (faces.size() == limit && limit > 0) {
                    break;
                }
            }
            cursor.close();
        }

        // compareWith sorts ascending by photoCount, then collage people before others. Reversing
        // gives most photos first and, on ties, people not from collages first. Example: A has 5
        // photos, B has 3 from collages and C has 3 not from collages, giving A, C, B.
        Collections.sort(faces);
        Collections.reverse(faces);
        return faces;
    }

    /**
     * Counts face_photo links in source (the device source widened to third-app) that are visible
     * at the current account level. Unlike countFacePhotos, it does not exclude rows marked
     * deleted.
     */
    public static AlbumStats getFacePhotoStats(Context context, int source) {
        AlbumStats count = new AlbumStats();
        String selection = buildSourceSelection(source);
        // photos of the current level, or public ones of the level below
        int cLevel = AccountState.current.level;
        String levelSelection = SelfPhotoQuery.ACCOUNT_LEVEL + "=" + cLevel;
        // At level 0 only level-0 rows match; at level 2 the clause becomes "account_level=2 OR
        // (account_level=1 AND is_public=1)".
        if (cLevel > 0) {
            int pLevel = cLevel - 1;
            levelSelection += " OR (" + SelfPhotoQuery.ACCOUNT_LEVEL + "="
                    + pLevel + " AND " + SelfPhotoQuery.IS_PUBLIC + "=1)";
        }

        // The level clause is wrapped in parentheses so its OR does not bind to the source test
        // before it.
        if (!TextUtils.isEmpty(selection)) {
            selection += " AND (" + levelSelection + ")";
        } else {
            selection = levelSelection;
        }

        Cursor cursor = context.getContentResolver().query(SelfPhotoQuery.CONTENT_URI,
                new String[]{SelfPhotoQuery._ID}, selection, null, null);
        if (cursor != null) {
            count.photoCount = cursor.getCount();
            cursor.close();
        }
        return count;
    }

    /**
     * Writes each record's hidden flag back in at most two updates, one for shown ids and one for
     * hidden ids, and skips a side that has no ids. Example: records 3 (hidden), 5 and 6 (shown)
     * give is_hidden=0 for _id IN(5,6) and is_hidden=1 for _id IN(3).
     */
    public static void updateHiddenStatus(final Context context, final List<FaceRecord> list) {
        SafeExecutor.execute(new Runnable() {
            @Override
            public void run() {
                StringBuffer showBuffer = new StringBuffer();
                StringBuffer hideBuffer = new StringBuffer();
                for (FaceRecord record : list) {
                    if (record.hidden) {
                        hideBuffer.append(record.id).append(",");
                    } else {
                        showBuffer.append(record.id).append(",");
                    }
                }

                if (showBuffer.length() > 0) {
                    String id = showBuffer.substring(0, showBuffer.length() - 1);
                    String where = FacePhotoUris._ID + " IN(" + id + ")";
                    ContentValues values = new ContentValues();
                    values.put(FacePhotoUris.IS_HIDDEN, 0);
                    int result = context.getContentResolver()
                            .update(FacePhotoUris.CONTENT_URI, values, where, null);
                    Logger.debug("Update AI people hidden status(0) "
                            + (result > 0 ? "success" : "fail"));
                }

                if (hideBuffer.length() > 0) {
                    String id = hideBuffer.substring(0, hideBuffer.length() - 1);
                    String where = FacePhotoUris._ID + " IN(" + id + ")";
                    ContentValues values = new ContentValues();
                    values.put(FacePhotoUris.IS_HIDDEN, 1);
                    int result = context.getContentResolver()
                            .update(FacePhotoUris.CONTENT_URI, values, where, null);
                    Logger.debug("Update AI album people status(1) "
                            + (result > 0 ? "success" : "fail"));
                }
            }
        });
    }

    /**
     * Merges people into the first record of the list. Each later record gets people_group set to
     * the first record's id, and all of their face_photo links move to that id. As a result,
     * children keep no photos of their own and getPeople shows them only under the head. Both
     * updates go in one applyBatch, and a failure is only logged. Example: ids [4, 9, 12] set
     * people_group=4 on rows 9 and 12 and face_id=4 on their links.
     */
    public static void mergePeople(final Context context, final List<FaceRecord> list) {
        SafeExecutor.execute(new Runnable() {
            @Override
            public void run() {
                ArrayList<ContentProviderOperation> ops = new ArrayList<>();
                StringBuffer buffer = new StringBuffer();
                // Starts at 1 because the first record is the head, so the list needs at least two
                // records for a non-empty IN list.
                for (int i = 1; i < list.size(); i++) {
                    buffer.append(list.get(i).id).append(",");
                }

                ContentProviderOperation.Builder builder = ContentProviderOperation.newUpdate(FacePhotoUris.CONTENT_URI);
                ContentValues values = new ContentValues();
                values.put(FacePhotoUris.PEOPLE_GROUP, list.get(0).id);
                builder.withSelection(FacePhotoUris._ID + " IN("
                        + buffer.substring(0, buffer.length() - 1) + ")", null);
                builder.withValues(values);
                ops.add(builder.build());

                values = new ContentValues();
                values.put(SelfPhotoQuery.FACE_ID, list.get(0).id);
                builder = ContentProviderOperation.newUpdate(SelfPhotoQuery.CONTENT_URI);
                builder.withSelection(SelfPhotoQuery.FACE_ID + " IN("
                        + buffer.substring(0, buffer.length() - 1) + ")", null);
                builder.withValues(values);
                ops.add(builder.build());

                if (ops.size() > 0) {
                    try {
                        context.getContentResolver().applyBatch(AppConstants.packageName, ops);
                        Logger.debug("merge people complete");
                    } catch (Exception e) {
                        Logger.debug("merge people item error", e);
                    }
                }
            }
        });
    }

    /**
     * Counts links of one face that are not marked deleted and are visible at the current account
     * level. The source filter applies unless SOURCE_ALL_VALUE is given, which asks for every
     * source. getPeople stores this count as photoCount.
     */
    private static int countFacePhotos(Context context, long faceId, int source) {
        String selection = SelfPhotoQuery.FACE_ID + "=" + faceId
                + " AND " + SelfPhotoQuery.IS_DELETED + "=0";
        if (source != AlbumConstants.SOURCE_ALL_VALUE) {
            selection += " AND " + buildSourceSelection(source);
        }

        // photos of the current level, or public ones of the level below
        int cLevel = AccountState.current.level;
        String levelSelection = SelfPhotoQuery.ACCOUNT_LEVEL + "=" + cLevel;
        if (cLevel > 0) {
            int pLevel = cLevel - 1;
            levelSelection += " OR (" + SelfPhotoQuery.ACCOUNT_LEVEL + "="
                    + pLevel + " AND " + SelfPhotoQuery.IS_PUBLIC + "=1)";
        }

        if (!TextUtils.isEmpty(selection)) {
            selection += " AND (" + levelSelection + ")";
        } else {
            selection = levelSelection;
        }

        int count = 0;
        Cursor cursor = context.getContentResolver().query(SelfPhotoQuery.CONTENT_URI,
                new String[]{SelfPhotoQuery._ID}, selection, null, null);
        if (cursor != null) {
            count = cursor.getCount();
            cursor.close();
        }

        return count;
    }

    /**
     * Upserts the is_Self flag in the photo info row, matched by photo id alone. The update also
     * rewrites photo_id and SOURCE. A row is inserted only when none matched and the flag is being
     * set, so clearing the flag on a photo with no row changes nothing.
     */
    public static void setSelfFlag(final Context context, final long id, final int source,
                                   final boolean isSelf) {
        SafeExecutor.execute(new Runnable() {
            @Override
            public void run() {
                String selection = "photo_id=" + id;
                ContentValues values = new ContentValues();
                values.put("photo_id", id);
                values.put("is_Self", isSelf ? 1 : 0);
                values.put("SOURCE", source);

                int result = context.getContentResolver()
                        .update(PhotoInfoContract.CONTENT_URI, values, selection, null);
                if (result == 0 && isSelf) {
                    Uri uri = context.getContentResolver()
                            .insert(PhotoInfoContract.CONTENT_URI, values);
                    Logger.debug("insert self photo " + (uri == null ? "fail" : "complete"));
                } else {
                    Logger.debug("update self flag " + (result == 0 ? "fail" : "complete"));
                }
            }
        });
    }

    /**
     * Same upsert as setSelfFlag but for is_collage. Both flags share one photo info row per photo
     * id, so an update of one leaves the other column as it was.
     */
    public static void setCollageFlag(final Context context, final long id, final int source,
                                      final boolean isCollage) {
        SafeExecutor.execute(new Runnable() {
            @Override
            public void run() {
                String selection = "photo_id=" + id;
                ContentValues values = new ContentValues();
                values.put("photo_id", id);
                values.put("is_collage", isCollage ? 1 : 0);
                values.put("SOURCE", source);

                int result = context.getContentResolver()
                        .update(PhotoInfoContract.CONTENT_URI, values, selection, null);
                if (result == 0 && isCollage) {
                    Uri uri = context.getContentResolver()
                            .insert(PhotoInfoContract.CONTENT_URI, values);
                    Logger.debug("insert collage photo " + (uri == null ? "fail" : "success"));
                } else {
                    Logger.debug("update collage flag " + (result == 0 ? "fail" : "success"));
                }
            }
        });
    }

    /**
     * Resets is_Self on every photo info row in one update, on the calling thread rather than
     * through SafeExecutor; collage flags and the rows themselves stay.
     */
    public static void clearSelfFlags(Context context) {
        ContentValues values = new ContentValues();
        values.put("is_Self", 0);
        context.getContentResolver().update(PhotoInfoContract.CONTENT_URI, values, null, null);
    }

    /**
     * Loads collage-flagged, not-deleted photos for exactly this source from the photo info table.
     * It resolves them through the same per-source stores as getPhotosForFace but sets no group
     * type.
     */
    public static List<MediaItem> getCollagePhotos(Context context, int source, int accountLevel) {
        StringBuffer strBuffer = new StringBuffer();
        String selection = "is_collage=1"
                + " AND is_deleted=0"
                + " AND source=" + source;
        Cursor cursor = context.getContentResolver().query(PhotoInfoContract.CONTENT_URI,
                new String[]{"photo_id"}, selection, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                long id = cursor.getLong(0);
                strBuffer.append(id).append(",");
            }
            cursor.close();
        }

        if (strBuffer.length() == 0) {
            return new ArrayList<>();
        }

        String where = strBuffer.substring(0, strBuffer.length() - 1);
        if (source == AlbumConstants.SOURCE_DEVICE_VALUE) {
            return MediaFileQuery.queryByIds(context, where);
        } else if (source == AlbumConstants.SOURCE_PRIVATE_VALUE) {
            where = "_id in(" + where + ")";
            return AlbumDao.queryUniqueItems(context, where, accountLevel);
        } else if (source == AlbumConstants.SOURCE_THIRD_APP_VALUE) {
            where = "_id in(" + where + ")";
            return AppMediaHelper.queryItems(context, where, accountLevel);
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * Counts collage photos; unlike getCollagePhotos, the device source here also takes third-app
     * rows.
     */
    public static AlbumStats getCollageStats(Context context, int source) {
        StringBuffer strBuffer = new StringBuffer();
        String selection = "is_collage=1"
                + " AND is_deleted=0"
                + " AND " + buildSourceSelection(source);
        Cursor cursor = context.getContentResolver().query(PhotoInfoContract.CONTENT_URI,
                new String[]{"photo_id"}, selection, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                long id = cursor.getLong(0);
                strBuffer.append(id).append(",");
            }
            cursor.close();
        }

        if (strBuffer.length() == 0) {
            return new AlbumStats();
        }

        if (source == AlbumConstants.SOURCE_DEVICE_VALUE) {
            AlbumStats count = new AlbumStats();
            // Counts ids straight from the buffer: "3,7," splits into ["3","7"] because split
            // drops trailing empty strings, giving 2.
            count.photoCount = strBuffer.toString().split(",").length;
            return count;
        } else {
            selection = "_id in(" +
                    strBuffer.substring(0, strBuffer.length() - 1) + ")";
            // Every other source, third-app included, is counted by AlbumDao over the same id
            // list.
            return AlbumDao.getMediaStats(context, selection);
        }

    }

    /**
     * Same lookup as getCollagePhotos, but for photos flagged through setSelfFlag.
     */
    public static List<MediaItem> getSelfPhotos(Context context, int source, int accountLevel) {
        StringBuffer strBuffer = new StringBuffer();
        String selection = "is_Self=1"
                + " AND is_deleted=0"
                + " AND source=" + source;
        Cursor cursor = context.getContentResolver().query(PhotoInfoContract.CONTENT_URI,
                new String[]{"photo_id"}, selection, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                long id = cursor.getLong(0);
                strBuffer.append(id).append(",");
            }
            cursor.close();
        }

        if (strBuffer.length() == 0) {
            return new ArrayList<>();
        }

        String where = strBuffer.substring(0, strBuffer.length() - 1);
        if (source == AlbumConstants.SOURCE_DEVICE_VALUE) {
            return MediaFileQuery.queryByIds(context, where);
        } else if (source == AlbumConstants.SOURCE_PRIVATE_VALUE) {
            where = "_id in(" + where + ")";
            return AlbumDao.queryUniqueItems(context, where, accountLevel);
        } else if (source == AlbumConstants.SOURCE_THIRD_APP_VALUE) {
            where = "_id in(" + where + ")";
            return AppMediaHelper.queryItems(context, where, accountLevel);
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * Same counting as getCollageStats, applied to self-flagged photos.
     */
    public static AlbumStats getSelfStats(Context context, int source) {
        StringBuffer strBuffer = new StringBuffer();
        String selection = "is_Self=1"
                + " AND is_deleted=0"
                + " AND " + buildSourceSelection(source);
        Cursor cursor = context.getContentResolver().query(PhotoInfoContract.CONTENT_URI,
                new String[]{"photo_id"}, selection, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                long id = cursor.getLong(0);
                strBuffer.append(id).append(",");
            }
            cursor.close();
        }

        if (strBuffer.length() == 0) {
            return new AlbumStats();
        }

        if (source == AlbumConstants.SOURCE_DEVICE_VALUE) {
            AlbumStats count = new AlbumStats();
            count.photoCount = strBuffer.toString().split(",").length;
            return count;
        } else {
            selection = "_id in(" +
                    strBuffer.substring(0, strBuffer.length() - 1) + ")";
            return AlbumDao.getMediaStats(context, selection);
        }

    }

    /**
     * Gathers every photo id of exactly this source from both face_photo and photo info. The
     * HashSet drops ids present in both tables, so the returned list's order is not defined.
     */
    public static List<Long> getSourcePhotoIds(Context context, int source) {
        Set<Long> ids = new HashSet<>();
        String selection = SelfPhotoQuery.SOURCE + "=" + source;
        Cursor cursor = context.getContentResolver().query(SelfPhotoQuery.CONTENT_URI,
                new String[]{SelfPhotoQuery.PHOTO_ID}, selection, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                ids.add(cursor.getLong(0));
            }
            cursor.close();
        }

        selection = "SOURCE=" + source;
        cursor = context.getContentResolver().query(PhotoInfoContract.CONTENT_URI,
                new String[]{"photo_id"}, selection, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                ids.add(cursor.getLong(0));
            }
            cursor.close();
        }

        return new ArrayList<>(ids);
    }

    // the device source also covers photos from third-party apps
    private static String buildSourceSelection(int source) {
        // Example: for the private source the result is just "source=" plus its value. Only the
        // device source gets the parenthesized OR, so callers can join the result with AND without
        // regrouping.
        if (source == AlbumConstants.SOURCE_DEVICE_VALUE) {
            return "(" + SelfPhotoQuery.SOURCE + "=" + source
                    + " OR " + SelfPhotoQuery.SOURCE + "=" + AlbumConstants.SOURCE_THIRD_APP_VALUE
                    + ")";
        }

        return SelfPhotoQuery.SOURCE + "=" + source;
    }
}
