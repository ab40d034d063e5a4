package com.elrolix.secret.base.util;

import android.os.Build;

/**
 * Describes the device's system for reports.
 */
public class DeviceUtil {

    private DeviceUtil() {
    }

    /**
     * Android release, API level, ROM and build display id, e.g. "9-28-MIUI-PKQ1.180904.001".
     */
    public static String getDeviceDetail() {
        return Build.VERSION.RELEASE + "-" + Build.VERSION.SDK_INT + "-" + RomUtils.getRomName() + "-" + Build.DISPLAY;
    }
}
