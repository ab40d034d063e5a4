/*
 * Gives static access to folders under the app's internal files directory, creating each one on
 * first request, and loads native libraries and face bitmaps from them. The Context is held in a
 * static field shared by every method; it comes from setContext, or on first use from
 * AppHelper.getContext.
 */
package com.elrolix.secret.calculator.files;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.elrolix.secret.base.util.AppHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class AppFileHelper {
    private static final String libVersion = "V1.2";
    private static Context context;

    public static void setContext(Context context) {
        AppFileHelper.context = context;
    }

    public static Context getContext() {
        if (context == null) {
            context = AppHelper.getContext();
        }
        return context;
    }

    public static void loadNativeLib(String libName) {
        // The exception is thrown only when neither setContext nor the AppHelper fallback supplied
        // a context.
        Context context = getContext();
        if (context == null) {
            throw new RuntimeException("You must call setupContext() before call this");
        }
        File libFile = new File(getThirdLibDir(), libName);
        // The library must already sit in thirdLib/V1.2 under the files directory; System.load
        // needs the absolute path.
        System.load(libFile.getAbsolutePath());
    }

    public static File getThirdLibDir() {
        File libDir = new File(getContext().getFilesDir(), "thirdLib" + File.separator + libVersion);
        if (!libDir.exists()) {
            libDir.mkdirs();
        }
        return libDir;
    }

    public static File getFaceModelDir() {
        File file = new File(getContext().getFilesDir(), "face_model");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    public static String getModelsDir(Context context) {
        // Builds the models path under face_model, but the models folder itself is not created.
        return getFaceModelDir().getAbsolutePath() + File.separator + "models";
    }

    public static String getStickerDir() {
        File file = new File(getContext().getFilesDir(), ".sticker");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath();
    }

    public static String getStickerTempDir() {
        File file = new File(getContext().getFilesDir(), ".sticker_temp");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath();
    }

    public static Bitmap loadFaceBitmap(Context context, String fileName) {
        try {
            // Any IOException, including a missing file, yields null; BitmapFactory also returns
            // null for data it cannot decode.
            FileInputStream fis = new FileInputStream(new File(getFaceModelDir(), fileName));
            Bitmap bitmap = BitmapFactory.decodeStream(fis);
            fis.close();
            return bitmap;
        } catch (IOException e) {
            return null;
        }
    }

    public static void logHookEvent(String source, String event, String detail) {
        // Logs at error level under tag "kwhook", with source, event and detail joined by "|".
        Log.e("kwhook", source + "|" + event + "|" + detail);
    }
}
