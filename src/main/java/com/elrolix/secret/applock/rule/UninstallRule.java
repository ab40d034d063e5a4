/*
 * Guards the system uninstall screens while device admin is active. It matches lowercased activity
 * class names gathered from whatever handles a delete intent for this app, plus one fixed package
 * installer name. Having no stored target, it replaces the delay check with the admin check and
 * builds a fresh target on demand.
 */
package com.elrolix.secret.applock.rule;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.elrolix.secret.applock.database.AppLockDao;
import com.elrolix.secret.applock.service.UsageStatusInfo;
import com.elrolix.secret.base.log.Logger;
import com.elrolix.secret.common.device.DeviceAdminManager;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

class UninstallRule extends LockRule {

    /**
     * Set by isTimedOut and read by getTarget, so getTarget reflects the last status checked.
     */
    private String currentPackage;
    private static Set<String> uninstallActivities = new HashSet<>();


    public UninstallRule(Context context) {
        super(context, null);
        // The set is never null and always receives the fixed name, so collection runs once per
        // process.
        if (uninstallActivities == null || uninstallActivities.size() == 0) {
            collectUninstallActivities(context);
        }
    }

    @Override
    public boolean isTimedOut(UsageStatusInfo status) {
        this.currentPackage = status.packageName;
        DeviceAdminManager deviceAdminManager = DeviceAdminManager.getInstance(context);
        return deviceAdminManager.isAdminActive();
    }


    @Override
    boolean matches(UsageStatusInfo status) {
        if (TextUtils.isEmpty(status.className)) return false;
        // Stored names are lowercased too, so the lookup ignores case.
        return uninstallActivities.contains(status.className.toLowerCase());
    }

    @Override
    public AppLockDao.CustomActivity getTarget() {
        // The synthetic target has lastUnlockTime 0, so it reads as never unlocked.
        AppLockDao.CustomActivity target = new AppLockDao.CustomActivity();
        target.packageName = currentPackage;
        target.lastUnlockTime = 0;
        return target;
    }

    private static void collectUninstallActivities(Context context) {
        try {
            Uri packageUri = Uri.parse("package:" + context.getPackageName());
            Intent uninstallIntent =
                    new Intent(Intent.ACTION_DELETE, packageUri);
            PackageManager packageManager = context.getPackageManager();
            List<ResolveInfo> list = packageManager.queryIntentActivities(uninstallIntent, 0);
            if (list != null && list.size() > 0) {
                for (ResolveInfo info : list) {
                    uninstallActivities.add(info.activityInfo.name.toLowerCase());
                    Logger.debug("uninstall activity info:" + info.activityInfo.name);
                }
            } else {
                Logger.warn("Cant find uninstall activity");
            }
        } catch (Throwable t) {
        }
        // Added even when the query fails or finds nothing, so the set is never empty afterwards.
        uninstallActivities.add("com.android.packageinstaller.UninstallerActivity".toLowerCase());
    }
}
