package com.elrolix.secret.floatwindow;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/**
 * Stock ROMs from API 19 to 22: the app op decides, and the app's details page is the place to
 * change it.
 */
class SystemOverlayChecker extends BaseOverlayChecker {

    @Override
    public boolean isAvailable(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
    }

    @Override
    public Intent createIntent(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return canResolveIntent(context, intent) ? intent : null;
    }
}
