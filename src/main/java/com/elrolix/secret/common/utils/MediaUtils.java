/*
 * Static helpers that map uris to file paths and work on media files through the content resolver,
 * the media store and the media metadata reader. Each wraps its platform call so that a
 * RuntimeException is logged and becomes null, 0 or a skipped step instead of reaching the caller.
 * Deleting a file removes its store row directly, while the scan helper only broadcasts a request
 * for the scanner to read the file again.
 */
package com.elrolix.secret.common.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.elrolix.secret.base.log.Logger;

import java.io.File;

/**
 * Helpers around the system media store and media files.
 */
public class MediaUtils {

    private MediaUtils() {
    }

    /**
     * A file path for a file:// or content:// uri, or null when the uri has none.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            Cursor cursor = null;
            try {
                // Only the DATA column is requested. The first row's value is the path, and a
                // missing row or column falls through to null.
                cursor = context.getContentResolver().query(uri,
                        new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                    if (index >= 0) {
                        return cursor.getString(index);
                    }
                }
            } catch (RuntimeException e) {
                Logger.error("query path of uri failed: " + e.getMessage());
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return null;
        }
        // Any other scheme, including none, gets the uri's path part as is.
        return uri.getPath();
    }

    /**
     * The video's length in milliseconds, 0 when it can't be read.
     */
    public static long getVideoDuration(Context context, String path) {
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            return 0;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // The duration metadata is a decimal string of milliseconds. A non-numeric value makes
            // parseLong throw NumberFormatException, which is a RuntimeException, so the method
            // returns 0.
            return TextUtils.isEmpty(duration) ? 0 : Long.parseLong(duration);
        } catch (RuntimeException e) {
            Logger.error("read video duration failed: " + e.getMessage());
            return 0;
        } finally {
            // release is wrapped on its own so that an exception thrown there can't replace the
            // value returned above.
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Deletes the file and its entry in the media store.
     */
    public static boolean deleteFile(Context context, String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        // A failed store delete is only logged, so the file itself is still removed.
        try {
            context.getContentResolver().delete(MediaStore.Files.getContentUri("external"),
                    MediaStore.MediaColumns.DATA + "=?", new String[]{path});
        } catch (RuntimeException e) {
            Logger.error("delete media entry failed: " + e.getMessage());
        }
        File file = new File(path);
        // Returns true when the file is already gone or delete succeeds. It returns false only
        // when the file exists and can't be deleted.
        return !file.exists() || file.delete();
    }

    /**
     * Asks the media scanner to read the file again (a deleted file drops out of the store).
     */
    public static void scanMedia(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(file));
        context.sendBroadcast(intent);
    }
}
