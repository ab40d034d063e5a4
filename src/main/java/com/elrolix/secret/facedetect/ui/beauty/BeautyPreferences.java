/*
 * Stores four camera settings (an eye-thin level, a skin level, a filter name and a sticker name)
 * in the private "beauty" shared preferences. Each setter writes one key and each getter reads it
 * back with a fixed default. Every method is static and opens the preferences through the same
 * helper, so callers need only a Context.
 */
package com.elrolix.secret.facedetect.ui.beauty;

import android.content.Context;
import android.content.SharedPreferences;

public class BeautyPreferences {

    private static BeautyPreferences instance;

    public static void setEyeThinLevel(Context context, int level) {
        // commit writes synchronously, so the value is stored before the method returns, and a
        // following getter in the same process sees it.
        getPreferences(context).edit().putInt("eye_thin_level", level).commit();
    }

    public static int getEyeThinLevel(Context context) {
        // Falls back to level 2 when nothing has been saved yet.
        return getPreferences(context).getInt("eye_thin_level", 2);
    }

    public static void setSkinLevel(Context context, int level) {
        getPreferences(context).edit().putInt("skin_level", level).commit();
    }

    public static int getSkinLevel(Context context) {
        // Falls back to level 3 when nothing has been saved yet.
        return getPreferences(context).getInt("skin_level", 3);
    }

    public static void setFilterName(Context context, String filterName) {
        getPreferences(context).edit().putString("filter_name", filterName).commit();
    }

    public static String getFilterName(Context context) {
        // An empty default means "no filter": findFilter returns null for an empty name without
        // scanning.
        return getPreferences(context).getString("filter_name", "");
    }

    public static void setStickerName(Context context, String stickerName) {
        getPreferences(context).edit().putString("sticker_name", stickerName).commit();
    }

    public static String getStickerName(Context context) {
        return getPreferences(context).getString("sticker_name", "");
    }

    private static SharedPreferences getPreferences(Context context) {
        // All keys share this one file, opened private to the app on each call.
        return context.getSharedPreferences("beauty", Context.MODE_PRIVATE);
    }
}
