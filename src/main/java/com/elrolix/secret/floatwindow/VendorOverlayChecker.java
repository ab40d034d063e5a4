/*
 * Applies only below API 23 on the two ROMs matched by isMiui or isEmui. It returns an intent for
 * that ROM's own activity, or null when canResolveIntent rejects it.
 */
package com.elrolix.secret.floatwindow;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * MIUI and EMUI before API 23 grant the overlay in their own permission editors.
 */
class VendorOverlayChecker extends BaseOverlayChecker {

    @Override
    public boolean isAvailable(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M && (RomUtils.isMiui() || RomUtils.isEmui());
    }

    @Override
    public Intent createIntent(Context context) {
        Intent intent;
        // The first ROM's editor gets the package name as an extra, so it opens on this app.
        if (RomUtils.isMiui()) {
            intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
            intent.setClassName("com.miui.securitycenter",
                    "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
            intent.putExtra("extra_pkgname", context.getPackageName());
        } else {
            // Taken only when isMiui is false, which under isAvailable means isEmui held. No
            // package extra is sent.
            intent = new Intent();
            intent.setClassName("com.huawei.systemmanager",
                    "com.huawei.systemmanager.addviewmonitor.AddViewMonitorActivity");
        }
        // Allows the start from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return canResolveIntent(context, intent) ? intent : null;
    }
}
