/*
 * Shared string keys and intent action names, the calculator package identifier, and a content URI
 * that uses that package as its authority.
 */
package com.elrolix.secret.base;

import android.net.Uri;

public class AppConstants {

    public static String calculatorPackage = "com.elrolix.secret.calculator";

    public static String breakInAction = "com.elrolix.secret.action.break.in";
    public static String keyPackageName = "key_package_name";
    public static String keyCapturePath = "key_capture_imge_path";

    public static final String keyDeviceId = "key_device_id";
    public static final String generateDeviceIdAction = "com.elrolix.secret.action.generate.deviceID";

    /**
     * packageName and contentUri are computed once at class load, so later reassigning the mutable
     * calculatorPackage changes neither of them.
     */
    public static final String packageName = AppConstants.calculatorPackage;
    public static final Uri contentUri = Uri.parse("content://" + AppConstants.calculatorPackage);
}
