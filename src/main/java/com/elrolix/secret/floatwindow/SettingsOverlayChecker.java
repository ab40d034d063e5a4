package com.elrolix.secret.floatwindow;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/**
 * On API 23+ devices whose settings have no "draw over other apps" screen, the switch sits in the
 * app's details page.
 */
class SettingsOverlayChecker extends BaseOverlayChecker {

    @Override
    public boolean isAvailable(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        Intent overlay = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + context.getPackageName()));
        return !canResolveIntent(context, overlay);
    }

    @Override
    public Intent createIntent(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return canResolveIntent(context, intent) ? intent : null;
    }
}
