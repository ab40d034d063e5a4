/*
 * Static helpers for album files: they classify a name as photo, video or other and build
 * per-vault export paths. They also copy a file out to the export directory, register it with the
 * media store and build share URIs. Other helpers format durations and file sizes and fit image
 * sizes to the screen. Where a type matters, it is judged from the name argument through
 * FileTypeDetector, not from the file contents. exportFile drives the media path: it copies the
 * file, calls insertToMediaStore (which falls back to insertImageToMediaStore when the provider
 * returns no URI), then runs a media scan.
 */
package com.elrolix.secret.albums.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.elrolix.secret.base.log.Logger;
import com.elrolix.secret.base.util.AppHelper;
import com.elrolix.secret.base.util.FileUtils;
import com.elrolix.secret.base.util.StoragePaths;
import com.elrolix.secret.common.account.AccountState;
import com.elrolix.secret.common.filetype.FileTypeDetector;
import com.elrolix.secret.common.utils.MediaUtils;
import com.elrolix.secret.vault.data.MediaModel.MediaType;

import java.io.File;
import java.math.BigDecimal;

public class AlbumFileUtils {

    /**
     * Images are checked before videos, so a name that passes both tests counts as a photo.
     */
    public static MediaType getMediaType(String name) {
        if (FileTypeDetector.isImagePath(name)) {
            return MediaType.PHOTO;
        } else if (FileTypeDetector.isVideoPath(name)) {
            return MediaType.VIDEO;
        }
        return MediaType.OTHER;
    }

    public static String getExportDirectory(Context context, String name, long vaultId) {
        String dir;
        if (FileTypeDetector.isVideoPath(name)) {
            dir = StoragePaths.getVideoDirectory(context);
        } else if (FileTypeDetector.isImagePath(name)) {
            dir = StoragePaths.getPhotoDirectory(context);
        } else {
            dir = StoragePaths.getFileDirectory(context);
        }
        // The path ends with the current account level and then the vault id, each joined with the
        // platform separator, under the photo, video or file directory.
        dir = dir + File.separator + AccountState.current.level + File.separator + vaultId;

        return dir;
    }

    public static boolean exportFile(Context context, File source, String name, long vaultId) {

        String dir = StoragePaths.getExportDirectory(context, FileTypeDetector.isMedia(name));
        File destFile = new File(dir, source.getName());

        // On a name clash, the new name starts with the absolute hash of the current time as a
        // string, so repeated exports of one file sit side by side instead of overwriting each
        // other.
        if (destFile.exists()) {
            dir = StoragePaths.getExportDirectory(context, FileTypeDetector.isMedia(name));
            destFile = new File(dir, Math.abs((System.currentTimeMillis() + "").hashCode()) + "_" + source.getName());
        }

        boolean isSuccess = FileUtils.copyFile(source, destFile);

        if (isSuccess) {
            Logger.debug("Export file completed, file path:" + destFile.getAbsolutePath());
            // Only photos and videos are registered with the media store and scanned; other files
            // are only copied.
            if (FileTypeDetector.isImagePath(name) || FileTypeDetector.isVideoPath(name)) {

                insertToMediaStore(context, destFile, name, vaultId);
                MediaUtils.scanMedia(context, destFile);
            }

        } else {
            Logger.error("cant export file", "path", source.getAbsolutePath());
        }

        return isSuccess;
    }

    public static void insertToMediaStore(Context context, File file, String name, long duration) {
        try {
            boolean isVideo = FileTypeDetector.isVideoPath(name);

            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.TITLE, file.getName());
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
            // DATE_TAKEN is in milliseconds while DATE_MODIFIED and DATE_ADDED are in seconds, as
            // the media store columns expect; all three take the time of insertion, not the file's
            // own dates.
            values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, System.currentTimeMillis());
            values.put(MediaStore.MediaColumns.DATE_MODIFIED, System.currentTimeMillis() / 1000);
            values.put(MediaStore.MediaColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
            if (!isVideo) {
                values.put(MediaStore.Images.ImageColumns.ORIENTATION, 0);
            } else {
                values.put(MediaStore.Video.VideoColumns.DURATION, duration);
            }
            values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
            values.put(MediaStore.MediaColumns.SIZE, file.length());
            values.put(MediaStore.MediaColumns.MIME_TYPE, FileTypeDetector.findMediaType(name).getMimeType());

            ContentResolver contentResolver = context.getContentResolver();

            // insert returns null when the provider rejects the row, and that case retries through
            // insertImage. Any exception is logged and swallowed, so callers get no failure
            // signal.
            Uri rc = contentResolver.insert(isVideo ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

            if (rc != null) {
                Logger.debug("Insert file to MediaProvider, uri:[" + rc.toString() + "]");
            }

            if (rc == null) {
                Logger.warn("Insert file to MediaProvider fail");
                insertImageToMediaStore(context, file.getAbsolutePath(), file.getName());
            }
        } catch (Exception e) {
            Logger.debug("Insert file to MediaProvider fail", e);
        }
    }

    public static Uri getShareUri(Context context, String path) {
        // getUriForFile throws IllegalArgumentException when the path lies outside the roots
        // configured for this provider.
        Uri uri = FileProvider.getUriForFile(context, AlbumConstants.FILE_PROVIDER_AUTHORITY, new File(path));

        Logger.debug("share uri:" + uri.toString());
        return uri;
    }

    public static void insertImageToMediaStore(Context context, String filePath, String name) {
        try {
            String insertResult = MediaStore.Images.Media.insertImage(context.getContentResolver(), filePath, name, null);
            Logger.debug("Insert file to MediaProvider, uri:[" + insertResult + "]");
        } catch (Exception e) {
        }
    }


    public static String formatDuration(int duration) {
        // duration is in seconds; zero or a negative value gives "00:00".
        if (duration <= 0) {
            return "00:00";
        }

        String durationStr;
        int sec;
        // Under one hour the result is minutes and seconds, for example 125 gives "02:05". From
        // one hour on it is hours, minutes and seconds, for example 3725 gives "01:02:05". Above
        // 99 hours the text is capped at "99:59:59".
        if (duration / 60 < 60) {
            int min = duration / 60;
            sec = duration % 60;
            durationStr = padTwoDigits(min) + ":" + padTwoDigits(sec);
        } else {
            int hour = duration / 60 / 60;
            if (hour > 99) {
                return "99:59:59";
            } else {
                // Here min holds the seconds left after whole hours, sec holds the whole minutes
                // in that remainder, and sec1 holds the seconds that remain.
                int min = duration - hour * 3600;
                sec = min / 60;
                int sec1 = duration - hour * 3600 - sec * 60;
                durationStr = padTwoDigits(hour) + ":" + padTwoDigits(sec) + ":" + padTwoDigits(sec1);
            }
        }

        return durationStr;
    }

    public static String padTwoDigits(int val) {
        // Negative values and values of 10 or more are returned without padding.
        return val < 0 || val >= 10 ? val + "" : "0" + Integer.toString(val);
    }

    public static String formatFileSize(double length) {
        // Each step divides by 1024, and the first step whose result falls below 1 selects the
        // unit before it. setScale(2, 4) rounds half up to two decimals, so 1536 gives "1.50KB".
        // Below 1024 the raw double is printed, for example "512.0Byte(s)".
        double kb = length / 1024.0D;
        if (kb < 1.0D) {
            return length + "Byte(s)";
        }
        double mb = kb / 1024.0D;
        if (mb < 1.0D) {
            BigDecimal tb = (new BigDecimal(Double.toString(kb))).setScale(2, 4);
            return tb.toPlainString() + "KB";
        }
        double gb = mb / 1024.0D;
        BigDecimal tb1;
        if (gb < 1.0D) {
            tb1 = (new BigDecimal(Double.toString(mb))).setScale(2, 4);
            return tb1.toPlainString() + "MB";
        }
        double tbValue = gb / 1024.0D;
        if (tbValue < 1.0D) {
            tb1 = (new BigDecimal(Double.toString(gb))).setScale(2, 4);
            return tb1.toPlainString() + "GB";
        }
        BigDecimal tb2 = (new BigDecimal(tbValue)).setScale(2, 4);
        return tb2.toPlainString() + "TB";
    }


    public static Point computeFitSize(Activity activity, String path, Point imageSize) {
        int width = imageSize.x;
        int height = imageSize.y;

        // swap the sides for images rotated by 90 or 270 degrees
        if (isRotated(path)) {
            width = imageSize.y;
            height = imageSize.x;
        }

        int screenWidth = AppHelper.getScreenWidth(activity);
        int screenHeight = AppHelper.getScreenHeight(activity);

        // A zero height, for example from bounds that could not be read, falls back to the full
        // screen size and keeps the scale factor below from dividing by zero.
        if (height == 0) {
            return new Point(screenWidth, screenHeight);
        }

        float widthRatio = width * 1.0f / screenWidth;
        float heightRatio = height * 1.0f / screenHeight;

        // The side that is larger relative to the screen decides the scale, so the result fits
        // inside the screen with its aspect ratio kept. For example, 2000x1000 on a 1000x2000
        // screen gives ratios 2 and 0.5, a scale of 0.5 and a size of 1000x500.
        float scaleFactor = widthRatio > heightRatio ? screenWidth * 1.0f / width : screenHeight * 1.0f / height;
        int fitWidth = (int) (width * scaleFactor);
        int fitHeight = (int) (height * scaleFactor);

        Point newSize = new Point(fitWidth, fitHeight);

        return newSize;
    }

    public static Point getImageBounds(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the header is decoded, so no pixel memory is allocated and only outWidth and
        // outHeight are filled in.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return new Point(options.outWidth, options.outHeight);
    }

    private static boolean isRotated(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);
            // EXIF orientations 6 and 8 are the 90 and 270 degree rotations. A missing tag reads
            // as 1, which means normal, and a file that cannot be read counts as not rotated.
            return orientation == 6 || orientation == 8;
        } catch (Exception e) {
            Logger.error("could not read exif info of the image");
            return false;
        }
    }

}
