/*
 * Shared intent extra keys, broadcast action strings and system activity class names used across
 * the app lock code.
 */
package com.elrolix.secret.applock.util;

public class AppLockConstants {

    public static final String APP_NAME = "AppLock";

    /**
     * Keys for the package and activity extras that InternalLockService puts on the lock screen
     * intent.
     */
    public static final String EXTRA_PACKAGE_NAME = "key_package_name";
    public static final String EXTRA_ACTIVITY_NAME = "key_activity_name";
    public static final String ACTION_APP_UPDATE = "com.elrolix.secret.action.app.update";
    /**
     * These two class names also serve as packageName keys for stored targets, and WifiRule and
     * RecentsRule match them against the foreground class.
     */
    public static final String WIFI_SETTINGS_ACTIVITY = "com.android.settings.Settings$WifiSettingsActivity";
    public static final String RECENTS_ACTIVITY = "com.android.systemui.recents.RecentsActivity";
    public static final String ACTION_SECURITY_STATUS_CHANGED = "com.elrolix.secret.action.security.status.changed";

    public static final String ACTION_UNLOCK = "com.elrolix.secret.action.unlock";
    public static final String ACTION_APP_FOREGROUND = "com.elrolix.secret.action.app.frontground";
    public static final String ACTION_LOCK_BACK_DISMISS = "com.elrolix.secret.action.lock.back.dismiss";
    public static final String ACTION_NOTIFICATION_STATUS_CHANGED = "com.elrolix.secret.action.notification.status.changed";

    /**
     * Signature permission that a sender of the app lock service's broadcasts must hold, so no
     * other app can record an unlock.
     */
    public static final String PERMISSION_LOCK_BROADCAST = "com.elrolix.secret.calculator.permission.APP_LOCK_BROADCAST";

}
