/*
 * Reads image and video rows from the device MediaStore files table and turns them into MediaItem
 * lists or AlbumStats counts. Most public methods check WRITE_EXTERNAL_STORAGE first and return an
 * empty result without it. getDateTaken, findIdsByFiles and filterMissingIds query directly. Rows
 * pass through cursorToItem, which works out type and video duration from the file path. Some
 * listings also drop paths under EXCLUDED_DIRS or keep only isGif items, while the matching counts
 * apply no such filter. The yearly "same day" queries share DATE_RANGE_SELECTION, an OR of one-day
 * windows built when the class loads.
 */
package com.elrolix.secret.vault.data;

import android.Manifest;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.elrolix.secret.albums.util.AlbumFileUtils;
import com.elrolix.secret.base.permission.PermissionUtils;
import com.elrolix.secret.common.filetype.FileTypeDetector;
import com.elrolix.secret.common.utils.MediaUtils;
import com.elrolix.secret.vault.data.MediaModel.Album.AlbumStats;
import com.elrolix.secret.vault.data.MediaModel.MediaItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MediaFileQuery {
    /**
     * Both orders put the newest first; ORDER_ID_DESC is used only by queryImagesAfterId.
     */
    private static final String ORDER_DATE_DESC = MediaStore.Files.FileColumns.DATE_TAKEN + " DESC";
    private static final String ORDER_ID_DESC = MediaStore.Files.FileColumns._ID + " DESC";

    /**
     * Bound with MEDIA_TYPE_ARGS, so it matches images or videos; SIZE>0 skips empty files.
     */
    private static final String SELECTION_MEDIA = "("
            + MediaStore.Files.FileColumns.MEDIA_TYPE + "=?"
            + " OR "
            + MediaStore.Files.FileColumns.MEDIA_TYPE + "=?"
            + ") AND " + MediaStore.MediaColumns.SIZE + ">0";

    /**
     * The first argument is a media type code and the second a lower bound on _ID. queryVideos
     * passes "3" (MEDIA_TYPE_VIDEO) with "0", which admits every video, and queryImagesAfterId
     * passes "1" (MEDIA_TYPE_IMAGE) with a real id.
     */
    private static final String SELECTION_AFTER_ID = MediaStore.Files.FileColumns.MEDIA_TYPE + "=?"
            + " AND " + MediaStore.MediaColumns.SIZE + ">0 AND " + MediaStore.Files.FileColumns._ID + ">?";

    private static final String SELECTION_BUCKET_MEDIA = "("
            + MediaStore.Files.FileColumns.MEDIA_TYPE + "=?"
            + " OR "
            + MediaStore.Files.FileColumns.MEDIA_TYPE + "=?"
            + ") AND "
            + " " + MediaStore.Files.FileColumns.BUCKET_ID + "=?"
            + " AND " + MediaStore.MediaColumns.SIZE + ">0";

    private static final String SELECTION_BUCKET_TYPE = MediaStore.Files.FileColumns.MEDIA_TYPE + "=?"
            + " AND "
            + " " + MediaStore.Files.FileColumns.BUCKET_ID + "=? AND " + MediaStore.MediaColumns.SIZE + ">0";

    /**
     * Matched as case-sensitive substrings anywhere in the path, e.g. a file under
     * .../tencent/tassistant/ is excluded; only queryMedia and queryMediaByDateRange apply it.
     */
    private static Set<String> EXCLUDED_DIRS = new HashSet<String>();

    static {
        EXCLUDED_DIRS.add("tencent/tassistant");
        EXCLUDED_DIRS.add("SVM/drawable");
    }

    /**
     * The external volume's files table, which holds every file type; each selection narrows it by
     * media type or date.
     */
    private static final Uri FILES_URI = MediaStore.Files.getContentUri("external");
    private static final String[] PROJECTION = {
            MediaStore.Files.FileColumns._ID,
            MediaStore.Files.FileColumns.DISPLAY_NAME,
            MediaStore.Files.FileColumns.SIZE,
            MediaStore.Files.FileColumns.DATA,
            MediaStore.Files.FileColumns.DATE_TAKEN,
            MediaStore.Files.FileColumns.MIME_TYPE
    };

    /**
     * Bound in this order to the two placeholders of SELECTION_MEDIA: images first, then videos.
     */
    private static final String[] MEDIA_TYPE_ARGS = {
            String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE),
            String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO)
    };

    private MediaFileQuery() {
    }

    public static List<MediaItem> queryMedia(Context context, int numberLimit) {
        List<MediaItem> items = new ArrayList<MediaItem>();
        if (!PermissionUtils.hasPermissions(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            return items;
        }

        Cursor cursor = context.getContentResolver().query(FILES_URI, PROJECTION, SELECTION_MEDIA, MEDIA_TYPE_ARGS, ORDER_DATE_DESC);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                MediaItem item = cursorToItem(context, cursor);
                if(!isExcludedPath(item.filePath)) {
                    items.add(item);
                }
                // Excluded rows do not count toward the limit, and a numberLimit of 0 or below
                // reads the whole cursor.
                if (items.size() == numberLimit && numberLimit > 0) break;
            }
            cursor.close();
        }
        return items;
    }

    /*
     * 查询过去十年里每年今天拍摄的媒体
     */
    public static List<MediaItem> queryMediaByDateRange(Context context, int numberLimit) {
        List<MediaItem> items = new ArrayList<MediaItem>();
        if (!PermissionUtils.hasPermissions(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            return items;
        }

        // There is no media type or size filter, so any file row whose DATE_TAKEN falls in a
        // window qualifies; no arguments are bound because the bounds are already in the text.
        String selection = DATE_RANGE_SELECTION;

        Cursor cursor = context.getContentResolver().query(FILES_URI, PROJECTION, selection, null, ORDER_DATE_DESC);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                MediaItem item = cursorToItem(context, cursor);
                if(!isExcludedPath(item.filePath)) {
                    items.add(item);
                }
                if (items.size() == numberLimit && numberLimit > 0) break;
            }
            cursor.close();
        }
        return items;
    }

    public static AlbumStats countByDateRange(Context context) {
        AlbumStats stats = new AlbumStats();

        if (!PermissionUtils.hasPermissions(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            return stats;
        }

        String selection = DATE_RANGE_SELECTION;
        Cursor cursor = context.getContentResolver().query(FILES_URI, PROJECTION, selection, null, ORDER_DATE_DESC);
        if (cursor != null) {
            // This count includes rows under EXCLUDED_DIRS, which queryMediaByDateRange leaves
            // out, so it can exceed the size of that list.
            stats.photoCount = cursor.getCount();
            cursor.close();
        }
        return stats;
    }

    public static AlbumStats countMedia(Context context) {
        AlbumStats stats = new AlbumStats();

        if (!PermissionUtils.hasPermissions(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            return stats;
        }

        Cursor cursor = context.getContentResolver().query(FILES_URI, PROJECTION, SELECTION_MEDIA, MEDIA_TYPE_ARGS, ORDER_DATE_DESC);
        if (cursor != null) {
            // Counts every matching row with no EXCLUDED_DIRS check.
            stats.photoCount = cursor.getCount();
            cursor.close();
        }
        return stats;
    }

    public static List<MediaItem> queryVideos(Context context, int numberLimit) {
        List<MediaItem> items = new ArrayList<MediaItem>();
        if (!PermissionUtils.hasPermissions(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            return items;
        }

        Cursor cursor = context.getContentResolver()
                .query(FILES_URI, PROJECTION, SELECTION_AFTER_ID, new String[]{"3", "0"}, ORDER_DATE_DESC);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                MediaItem item = cursorToItem(context, cursor);
                items.add(item);
                // No exclusion filter applies here, and a numberLimit of 0 or below returns every
                // video because the size never equals it.
                if (items.size() == numberLimit) break;
            }
            cursor.close();
        }
        return items;
    }

    public static AlbumStats countVideos(Context context) {
        AlbumStats stats = new AlbumStats();

        if (!PermissionUtils.hasPermissions(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            return stats;
        }

        Cursor cursor = context.getContentResolver()
                .query(FILES_URI, PROJECTION, SELECTION_AFTER_ID, new String[]{"3", "0"}, ORDER_DATE_DESC);
        if (cursor != null) {
            stats.photoCount = cursor.getCount();
            cursor.close();
        }
        return stats;
    }

    public static List<MediaItem> queryAvailableMedia(Context context, int numberLimit) {
        List<MediaItem> items = new ArrayList<MediaItem>();
        if (!PermissionUtils.hasPermissions(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            return items;
        }

        Cursor cursor = context.getContentResolver().query(FILES_URI, PROJECTION, SELECTION_MEDIA, MEDIA_TYPE_ARGS, ORDER_DATE_DESC);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                MediaItem item = cursorToItem(context, cursor);
                // Only items passing isGif are kept, and the limit counts kept items; cursorToItem
                // still runs for every row read.
                if(item.isGif()){
                    items.add(item);
                }
                if (items.size() == numberLimit && numberLimit > 0) break;
            }
            cursor.close();
        }
        return items;
    }

    public static AlbumStats countAvailableMedia(Context context) {
        AlbumStats stats = new AlbumStats();

        if (!PermissionUtils.hasPermissions(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            return stats;
        }

        Cursor cursor = context.getContentResolver().query(FILES_URI, PROJECTION, SELECTION_MEDIA, MEDIA_TYPE_ARGS, ORDER_DATE_DESC);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // A partial item is enough for the count: only filePath and extension are set
                // before isGif is called, without the full cursorToItem work.
                MediaItem item = new MediaItem();
                item.filePath = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA));
                item.extension = FileTypeDetector.getFileType(context, item.filePath);
                if(item.isGif()){
                    stats.photoCount += 1;
                }
            }
            cursor.close();
        }
        return stats;
    }

    public static List<MediaItem> queryImagesAfterId(Context context, long mediaId) {
        List<MediaItem> items = new ArrayList<MediaItem>();
        if (!PermissionUtils.hasPermissions(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            return items;
        }

        Cursor cursor = context.getContentResolver()
                .query(FILES_URI, PROJECTION, SELECTION_AFTER_ID, new String[]{"1", String.valueOf(mediaId)}, ORDER_ID_DESC);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                MediaItem item = cursorToItem(context, cursor);
                items.add(item);
            }
            cursor.close();
        }
        return items;
    }

    public static List<MediaItem> queryByIds(Context context, String mediaIdStr) {
        List<MediaItem> items = new ArrayList<MediaItem>();
        if (!PermissionUtils.hasPermissions(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            return items;
        }


        // mediaIdStr goes in as-is, so it must already be a comma-separated id list such as
        // 3,8,15.
        String selection = MediaStore.Files.FileColumns._ID + " IN(" + mediaIdStr + ")";
        Cursor cursor = context.getContentResolver()
                .query(FILES_URI, PROJECTION, selection, null, ORDER_DATE_DESC);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                MediaItem item = cursorToItem(context, cursor);
                items.add(item);
            }
            cursor.close();
        }
        return items;
    }

    public static AlbumStats countByIds(Context context, String mediaIdStr) {
        AlbumStats stats = new AlbumStats();

        if (!PermissionUtils.hasPermissions(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            return stats;
        }

        String selection = MediaStore.Files.FileColumns._ID + " IN(" + mediaIdStr + ")";
        Cursor cursor = context.getContentResolver().query(FILES_URI, PROJECTION, selection, null, ORDER_DATE_DESC);
        if (cursor != null) {
            // Counts the rows found, so ids that MediaStore lacks are not counted.
            stats.photoCount = cursor.getCount();
            cursor.close();
        }
        return stats;
    }

    /**
     * 返回媒体库中记录的拍摄时间；没有记录时，返回当前时间与文件修改时间中较小的值
     */
    public static long getDateTaken(Context context, String oldFilePath) {
        long dateTaken = 0;
        // Matches DATA exactly after doubling single quotes; only the first row's DATE_TAKEN is
        // used.
        String selection = MediaStore.Files.FileColumns.DATA + "='" + String.valueOf(oldFilePath).replace("'", "''") + "'";
        Cursor cursor = context.getContentResolver().query(FILES_URI, new String[]{MediaStore.Files.FileColumns.DATE_TAKEN}, selection, null, null);
        if (cursor != null) {
            if (cursor.moveToNext()) {
                dateTaken = cursor.getLong(0);
            }
            cursor.close();
        }

        // Zero here means no row or a stored 0; if the file is also missing, 0 is returned.
        if (dateTaken == 0) {
            File file = new File(oldFilePath);
            if (file.exists()) {
                dateTaken = Math.min(System.currentTimeMillis(), file.lastModified());
            }
        }

        return dateTaken;
    }

    public static List<Long> findIdsByFiles(Context context, List<File> files) {
        List<Long> result = new ArrayList<Long>();
        if (files == null || files.size() == 0) return result;

        StringBuffer pathBuffer = new StringBuffer();
        for (File file : files) {
            pathBuffer.append("'").append(file.getAbsolutePath().replace("'", "''")).append("',");
        }
        // Paths are absolute and quoted with single quotes doubled, e.g. a'b.jpg becomes
        // 'a''b.jpg'. Ids come back in cursor order, and files with no MediaStore row add nothing.
        String pathSelection = MediaStore.Files.FileColumns.DATA + " IN(" + pathBuffer.substring(0, pathBuffer.length() - 1) + ")";

        Cursor cursor = context.getContentResolver().query(FILES_URI, new String[]{MediaStore.Files.FileColumns._ID}, pathSelection, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                result.add(cursor.getLong(0));
            }
            cursor.close();
        }
        return result;
    }

    public static List<Long> filterMissingIds(Context context, List<Long> ids) {
        List<Long> deleted = new ArrayList<Long>();

        if (ids == null || ids.size() == 0) return deleted;

        StringBuffer idsBuffer = new StringBuffer();
        for (Long id : ids) {
            idsBuffer.append(id).append(",");
        }

        String selection = MediaStore.Files.FileColumns._ID + " IN(" + idsBuffer.substring(0, idsBuffer.length() - 1) + ")";

        // deleted collects the ids MediaStore still has; removing them from a copy of ids leaves
        // those it lacks, e.g. input 5,6,7 with rows 5 and 7 gives 6.
        Cursor cursor = context.getContentResolver().query(FILES_URI, new String[]{MediaStore.Files.FileColumns._ID}, selection, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                deleted.add(cursor.getLong(0));
            }
            cursor.close();
        }

        List<Long> missing = new ArrayList<Long>(ids);
        missing.removeAll(deleted);
        return missing;
    }

    /**
     * Every item read from MediaStore gets isPublic 1.
     */
    private static MediaItem cursorToItem(Context context, Cursor cursor) {
        MediaItem item = new MediaItem();
        item.mediaId = cursor.getLong(cursor.getColumnIndex(MediaStore.Files.FileColumns._ID));
        item.fileName = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.DISPLAY_NAME));
        item.fileSize = cursor.getLong(cursor.getColumnIndex(MediaStore.Files.FileColumns.SIZE));
        item.filePath = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA));
        item.dateTaken = cursor.getLong(cursor.getColumnIndex(MediaStore.Files.FileColumns.DATE_TAKEN));
        // Type comes from FileTypeDetector on the path, and mediaType from that extension, not
        // from MediaStore's own type columns; duration is read from the file only when the
        // extension is classed as video.
        item.extension = FileTypeDetector.getFileType(context, item.filePath);
        item.mediaType = AlbumFileUtils.getMediaType(item.extension);
        item.isPublic = 1;
        if (FileTypeDetector.isVideoPath(item.extension)) {
            item.duration = MediaUtils.getVideoDuration(context, item.filePath);
        }
        return item;
    }

    private static boolean isExcludedPath(String path) {
        if(EXCLUDED_DIRS == null || EXCLUDED_DIRS.size() == 0) return false;
        for(String dir : EXCLUDED_DIRS) {
            if(path.indexOf(dir) >= 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Built once when the class is initialised, so the windows stay fixed to the day of loading
     * while the process keeps running.
     */
    private static final String DATE_RANGE_SELECTION = buildDateRangeSelection();

    private static String buildDateRangeSelection() {
        int years = 10;
        StringBuffer buffer = new StringBuffer();
        // i runs from 0 to 9 and asks for i+1 years back, so the windows cover one through ten
        // years ago and never the current year. The strict comparisons leave out a DATE_TAKEN
        // exactly at the start midnight.
        for (int i = 0; i < years; i++) {
            if (i > 0) {
                buffer.append(" OR ");
            }
            buffer.append("(")
                 .append(MediaStore.Files.FileColumns.DATE_TAKEN).append(">")
                 .append(startOfYearsAgo(i + 1))
                 .append(" AND ")
                 .append(MediaStore.Files.FileColumns.DATE_TAKEN).append("<")
                 .append(endOfYearsAgo(i + 1))
                 .append(")");
        }
        return buffer.toString();
    }

    /**
     * Gives local midnight at the start of today's month and day, moved back the given number of
     * years, using the default time zone.
     */
    private static long startOfYearsAgo(int years) {
        Calendar startOfDate = Calendar.getInstance();
        startOfDate.set(Calendar.YEAR, startOfDate.get(Calendar.YEAR) - years);
        startOfDate.set(Calendar.HOUR_OF_DAY, 0);
        startOfDate.set(Calendar.MINUTE, 0);
        startOfDate.set(Calendar.SECOND, 0);
        startOfDate.set(Calendar.MILLISECOND, 0);
        startOfDate.set(Calendar.DATE, startOfDate.get(Calendar.DATE));
        return startOfDate.getTimeInMillis();
    }

    private static long endOfYearsAgo(int years) {
        Calendar endOfDate = Calendar.getInstance();
        endOfDate.set(Calendar.YEAR, endOfDate.get(Calendar.YEAR) - years);
        endOfDate.set(Calendar.HOUR_OF_DAY, 0);
        endOfDate.set(Calendar.MINUTE, 0);
        endOfDate.set(Calendar.SECOND, 0);
        endOfDate.set(Calendar.MILLISECOND, 0);
        // Adding one day gives the next midnight, the exclusive upper end; a lenient Calendar
        // carries past month end, e.g. day 31 plus one becomes day 1 of the next month.
        endOfDate.set(Calendar.DATE, endOfDate.get(Calendar.DATE) + 1);
        return endOfDate.getTimeInMillis();
    }
}
