/*
 * Each check lower-cases Build.MANUFACTURER and looks for any of its fragments inside it. The
 * overlay checkers use these checks to pick a settings screen.
 */
package com.elrolix.secret.floatwindow;

import android.os.Build;

/**
 * Tells vendor ROMs apart by the device manufacturer; they keep the overlay permission in their
 * own security apps.
 */
class RomUtils {

    private RomUtils() {
    }

    private static boolean isManufacturer(String... names) {
        // A null manufacturer becomes "", which contains no fragment, so every check returns
        // false.
        String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase();
        for (String name : names) {
            // This is a substring test, so "huawei device co" matches "huawei".
            if (manufacturer.contains(name)) {
                return true;
            }
        }
        return false;
    }

    static boolean isMiui() {
        return isManufacturer("xiaomi");
    }

    static boolean isEmui() {
        return isManufacturer("huawei", "honor");
    }

    static boolean isMeizu() {
        return isManufacturer("meizu");
    }

    static boolean isOppo() {
        return isManufacturer("oppo");
    }

    static boolean isVivo() {
        return isManufacturer("vivo");
    }

    static boolean isQiku() {
        // Any manufacturer containing "360" matches.
        return isManufacturer("qiku", "360");
    }
}
