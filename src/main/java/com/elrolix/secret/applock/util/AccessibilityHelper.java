/*
 * Tracks whether this app's accessibility service is on and opens the system settings to turn it
 * on. refreshStatus runs the live check and stores the result in preferences only when it differs
 * from cachedStatus. cachedStatus is seeded from those same preferences at class load. loadStatus
 * is what PermissionGrantPoller reads.
 */
package com.elrolix.secret.applock.util;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.Toast;

import com.elrolix.secret.calculator.R;
import com.elrolix.secret.applock.service.LockAccessibilityService;
import com.elrolix.secret.base.log.Logger;
import com.elrolix.secret.base.preference.Preferences;

import com.elrolix.secret.common.utils.Toaster;

public class AccessibilityHelper {

    /**
     * Public and never set in this class. The checks below measure elapsed time from it, so while
     * it is 0 the first time test returns false.
     */
    public static long lastCheckMillis;
    private static final String KEY_ACCESSIBILITY_STATUS = "key_accessibility_status";

    private static boolean cachedStatus = loadStatus();

    private AccessibilityHelper() {
    }

    public static boolean refreshStatus(Context context) {
        boolean status = checkServiceEnabled(context);
        if (cachedStatus != status) {
            saveStatus(status);
            cachedStatus = status;
            Logger.debug("update accessibility status, status:" + cachedStatus);
        }
        return status;
    }

    public static void saveStatus(boolean status) {
        Preferences.putBoolean(KEY_ACCESSIBILITY_STATUS, status);
    }

    public static boolean loadStatus() {
        return Preferences.getBoolean(KEY_ACCESSIBILITY_STATUS, false);
    }

    public static boolean checkServiceEnabled(Context context) {
        if (context == null) {
            return false;
        }
        // More than two minutes since lastCheckMillis gives false, and less than one minute gives
        // true. The settings are read only in between.
        if (System.currentTimeMillis() - lastCheckMillis > 2 * 60 * 1000) {
            return false;
        }
        if (System.currentTimeMillis() - lastCheckMillis < 60 * 1000) {
            return true;
        }

        final String service = context.getPackageName() + "/" + LockAccessibilityService.class.getCanonicalName();
        try {
            // Throws if the setting is absent; the catch below turns that and any other failure
            // into false.
            int accessibilityEnabled = Settings.Secure.getInt(
                    context.getApplicationContext().getContentResolver(),
                    Settings.Secure.ACCESSIBILITY_ENABLED);
            TextUtils.SimpleStringSplitter mStringColonSplitter = new TextUtils.SimpleStringSplitter(':');
            if (accessibilityEnabled == 1) {
                // The value lists enabled services as colon-separated package/class names, each
                // compared with this app's own entry while ignoring case.
                String settingValue = Settings.Secure.getString(
                        context.getApplicationContext().getContentResolver(),
                        Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
                if (settingValue != null) {
                    mStringColonSplitter.setString(settingValue);
                    while (mStringColonSplitter.hasNext()) {
                        String accessibilityService = mStringColonSplitter.next();
                        if (accessibilityService.equalsIgnoreCase(service)) {
                            return true;
                        }
                    }
                }
            }
        } catch (Throwable e) {

        }
        return false;
    }

    public static boolean openAccessibilitySettings(final Context context) {
        Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
        if (!canResolve(context, intent)) {
            // The toast is posted to the main looper so this method can be called from a worker
            // thread.
            new Handler(context.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toaster.makeText(context, context.getString(R.string.accessibility_set_tip), Toast.LENGTH_LONG).show();
                }
            });
            return false;
        }
        // Returns true once the settings screen is started. False means nothing on the device
        // handles the action.
        context.startActivity(intent);
        return true;
    }

    private static boolean canResolve(Context context, Intent intent) {
        return intent.resolveActivity(context.getPackageManager()) != null;
    }

}
