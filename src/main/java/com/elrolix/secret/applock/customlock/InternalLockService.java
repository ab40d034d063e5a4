/*
 * Started as a plain service, it looks up the most recent foreground usage record and either
 * blocks it or hands it to the lock screen. If the record's package is a home launcher, it only
 * shows a restriction toast. Otherwise, when both package and class are known, it opens
 * ScreenShotActivity for that activity and stops itself. Home launchers are found by querying
 * activities for the main action with the home category, and the result is kept in homePackages.
 */
package com.elrolix.secret.applock.customlock;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.Toast;

import com.elrolix.secret.calculator.R;
import com.elrolix.secret.applock.screenshot.ScreenShotActivity;
import com.elrolix.secret.applock.service.LockChecker;
import com.elrolix.secret.applock.service.UsageStatusInfo;
import com.elrolix.secret.applock.util.AppLockConstants;
import com.elrolix.secret.base.log.Logger;

import com.elrolix.secret.common.utils.Toaster;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class InternalLockService extends Service {

    /**
     * Filled on the first isHomePackage call. If the query finds nothing, the set stays empty and
     * the query repeats on the next call.
     */
    private Set<String> homePackages = new HashSet<>();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        checkCurrentActivity(this);
        return super.onStartCommand(intent, flags, startId);
    }

    private void checkCurrentActivity(Context context) {
        UsageStatusInfo info = LockChecker.getLastUsage();
        if (info != null && isHomePackage(info.packageName)) {
            Toaster.makeText(context, context.getString(R.string.lock_restrict), Toast.LENGTH_SHORT).show();
        } else if (info != null && !TextUtils.isEmpty(info.packageName) && !TextUtils.isEmpty(info.className)) {
            launchLockScreen(context, info.packageName, info.className);
            Logger.debug("Lock current activity:" + info.packageName + "/" + info.className);
        }
    }

    private void launchLockScreen(Context context, String packageName, String className) {
        Intent intent = new Intent(context, ScreenShotActivity.class);
        intent.putExtra(AppLockConstants.EXTRA_PACKAGE_NAME, packageName);
        intent.putExtra(AppLockConstants.EXTRA_ACTIVITY_NAME, className);
        // A service has no task of its own, so the new-task flag is needed to start an activity
        // from it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        stopSelf();
    }

    private boolean isHomePackage(String packageName) {
        if (homePackages.size() == 0) {
            Intent intent = new Intent();
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setAction(Intent.ACTION_MAIN);
            List<ResolveInfo> list = getPackageManager().queryIntentActivities(intent, 0);
            if (list != null) {
                for (ResolveInfo info : list) {
                    homePackages.add(info.activityInfo.packageName);
                }
            }
        }
        return homePackages.contains(packageName);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }
}
