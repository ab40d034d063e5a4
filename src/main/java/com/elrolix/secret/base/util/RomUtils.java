package com.elrolix.secret.base.util;

import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.Locale;

/**
 * Names the vendor ROM the device runs, from its system properties and manufacturer.
 */
public class RomUtils {

    private RomUtils() {
    }

    /**
     * MIUI, EMUI, Flyme, ColorOS, FuntouchOS, or the manufacturer's name for any other ROM.
     */
    public static String getRomName() {
        if (!TextUtils.isEmpty(getSystemProperty("ro.miui.ui.version.name"))) {
            return "MIUI";
        }
        if (!TextUtils.isEmpty(getSystemProperty("ro.build.version.emui"))) {
            return "EMUI";
        }
        if (!TextUtils.isEmpty(getSystemProperty("ro.build.version.opporom"))) {
            return "ColorOS";
        }
        if (!TextUtils.isEmpty(getSystemProperty("ro.vivo.os.version"))) {
            return "FuntouchOS";
        }
        String display = Build.DISPLAY == null ? "" : Build.DISPLAY;
        if (display.toLowerCase(Locale.US).contains("flyme")) {
            return "Flyme";
        }
        return Build.MANUFACTURER == null ? "" : Build.MANUFACTURER;
    }

    /**
     * The value of android.os.SystemProperties' key, or "" when it can't be read.
     */
    static String getSystemProperty(String key) {
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getMethod("get", String.class, String.class);
            Object value = get.invoke(null, key, "");
            return value == null ? "" : value.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
