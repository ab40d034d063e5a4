/*
 * Fetches an installed app's launcher icon through the package manager, turns it into a bitmap and
 * writes it as a PNG into an "appicon" folder under the app's private files directory, returning
 * the file's absolute path. saveAppIcon drives the flow. getIconPath creates the folder and builds
 * the file name. drawableToBitmap turns drawables that are not BitmapDrawable into a bitmap by
 * drawing them onto a new canvas. Every failure path returns an empty string instead of throwing,
 * so callers must treat "" as "no icon".
 */
package com.elrolix.secret.app.hidden.apputil;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.elrolix.secret.analytics.EventLogger;
import com.elrolix.secret.app.hidden.R;
import com.elrolix.secret.base.log.Logger;
import com.elrolix.secret.common.utils.CodeUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

public class AppIconCache {

    private AppIconCache() {
    }

    public static String saveAppIcon(Context context, String packageName) {
        FileOutputStream outputStream = null;
        try {
            // Throws NameNotFoundException when the package is not installed; the catch below
            // turns that into an empty result.
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(packageName, 0);
            final Bitmap bitmap = drawableToBitmap(applicationInfo.loadIcon(context.getPackageManager()));
            // A BitmapDrawable holding no bitmap comes back as null here. That case is reported
            // both as an analytics event and as a log line before giving up.
            if (bitmap == null) {
                Map<String, String> params = new HashMap<>();
                params.put("packageName", packageName);
                EventLogger.logEvent(context.getString(R.string.flurry_error_AppHidden_100_Cant_Create_AppIcon), params);
                Logger.error2("cant create app icon", "packageName", packageName);
                return "";
            }
            // The name comes from CodeUtils.toFileName(packageName), so each package maps to one
            // fixed file and a later save for the same package overwrites the earlier icon.
            File appIconFile = new File(getIconPath(context, packageName));
            outputStream = new FileOutputStream(appIconFile);
            // PNG is lossless, so the quality value 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            Logger.debug("save app icon to file, path:" + appIconFile.getAbsolutePath() + ",packageName:" + packageName);
            return appIconFile.getAbsolutePath();
        } catch (Exception e) {
            Logger.error2("save app icon error", "packageName", packageName);
        } finally {
            // Closing in finally releases the file on both the success and the exception path.
            // Errors from flush or close are swallowed and do not change the returned value.
            if (outputStream != null) {
                try {
                    outputStream.flush();
                    outputStream.close();
                } catch (Exception e) {
                }
            }
        }
        return "";
    }

    private static String getIconPath(Context context, String packageName) {
        // The mkdirs result is not checked. If the folder cannot be created, the FileOutputStream
        // in saveAppIcon throws and the caller gets "".
        File iconDir = new File(context.getFilesDir(), "appicon");
        if (!iconDir.exists()) {
            iconDir.mkdirs();
        }
        String packageFilePath = CodeUtils.toFileName(packageName);
        return iconDir.getAbsolutePath() + File.separator + packageFilePath;
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // ARGB_8888 is used whenever the drawable reports any transparency, otherwise the smaller
        // RGB_565. A drawable without an intrinsic size reports -1, which createBitmap rejects; in
        // saveAppIcon that exception is caught and yields "".
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(), drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        // Bounds must match the bitmap before draw, or the drawable paints into whatever bounds it
        // already had.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        return bitmap;
    }
}
