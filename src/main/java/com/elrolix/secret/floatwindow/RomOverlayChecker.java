/*
 * Applies only below API 23 on four ROMs that RomUtils recognises, and points to that ROM's
 * security app. The intent is built with the same ROM tests, in the same order, as isAvailable.
 */
package com.elrolix.secret.floatwindow;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * Meizu, OPPO, vivo and 360 before API 23 keep the overlay switch in their security apps.
 */
class RomOverlayChecker extends BaseOverlayChecker {

    @Override
    public boolean isAvailable(Context context) {
        // A device that matches more than one test takes the first branch below that fits.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                && (RomUtils.isMeizu() || RomUtils.isOppo() || RomUtils.isVivo() || RomUtils.isQiku());
    }

    @Override
    public Intent createIntent(Context context) {
        Intent intent = new Intent();
        if (RomUtils.isMeizu()) {
            intent.setAction("com.meizu.safe.security.SHOW_APPSEC");
            intent.putExtra("packageName", context.getPackageName());
        } else if (RomUtils.isOppo()) {
            intent.setClassName("com.coloros.safecenter",
                    "com.coloros.safecenter.sysfloatwindow.FloatWindowListActivity");
        } else if (RomUtils.isVivo()) {
            intent.setClassName("com.iqoo.secure",
                    "com.iqoo.secure.ui.phoneoptimize.FloatWindowManager");
        } else {
            // Reached only when the first three tests fail, which under isAvailable leaves the
            // fourth ROM.
            intent.setClassName("com.qihoo360.mobilesafe",
                    "com.qihoo360.mobilesafe.ui.index.AppEnterActivity");
        }
        // Needed to start an activity from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Yields null instead of an intent that canResolveIntent rejects.
        return canResolveIntent(context, intent) ? intent : null;
    }
}
