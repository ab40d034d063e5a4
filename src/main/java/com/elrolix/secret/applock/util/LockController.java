/*
 * Static helpers for the lock flow: a combined permission check, sending the user home, and
 * broadcast requests to start or stop the foreground service.
 */
package com.elrolix.secret.applock.util;

import android.content.Context;
import android.content.Intent;

import com.elrolix.secret.applock.service.UsageHelper;
import com.elrolix.secret.floatwindow.FloatWindowManager;
import com.elrolix.secret.unlock.PasswordHelper;

public class LockController {

    private LockController() {
    }

    public static boolean hasAllPermissions(Context context) {
        // True only when usage access, overlay permission and a pattern password are all present.
        return UsageHelper.hasUsageAccess(context) &&
                FloatWindowManager.canShowFloatWindow(context) &&
                PasswordHelper.hasPatternPassword(context);
    }

    public static void goHome(Context context) {
        // This is the popwindow FloatWindowManager, not the imported one, and it is shown before
        // the home screen is started.
        com.elrolix.secret.applock.popwindow.FloatWindowManager.getInstance(context.getApplicationContext()).show();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        // Needed because the context may not be an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void startForegroundService(Context context) {
        Intent intent = new Intent();
        intent.setAction("com.elrolix.secret.action.startForegroundService");
        context.sendBroadcast(intent);
    }
    public static void stopForegroundService(Context context) {
        Intent intent = new Intent();
        intent.setAction("com.elrolix.secret.action.stopForegroundService");
        context.sendBroadcast(intent);
    }
}
