/*
 * Static helpers around app usage. queryLastUsage finds the latest foreground event from
 * UsageStatsManager and keeps it as a fallback, and isLauncherPackage checks a home-screen package
 * list built on first use. hasUsageAccess checks the usage-stats permission, and
 * requestUsageAccess opens its settings page followed by a tip screen. Both caches are static
 * fields, so they last for the whole process.
 */
package com.elrolix.secret.applock.service;

import android.app.AppOpsManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;

import com.elrolix.secret.applock.ui.AppLockPermissionTipActivity;
import com.elrolix.secret.base.log.Logger;
import com.elrolix.secret.base.util.AppHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * apk 使用情况相关工具，获取应用使用情况
 *
 */
public final class UsageHelper {
    /**
     * Filled on the first isLauncherPackage call and not rebuilt afterwards.
     */
    private static List<String> launcherPackages;

    /**
     * Last non-null result of queryLastUsage, returned when a query finds no foreground event.
     */
    private static UsageStatusInfo lastUsageInfo;

    @RequiresApi(api = 22)
    public static UsageStatusInfo queryLastUsage(Context context, long delta) {
        UsageStatsManager usageStatsManager = (UsageStatsManager)
                context.getSystemService("usagestats");
        if (usageStatsManager == null) {
            return lastUsageInfo;
        }
        long endTime = System.currentTimeMillis();
        // The window is the last delta milliseconds; delta 5000 scans events from five seconds ago
        // until now.
        long beginTime = endTime - delta;
        UsageEvents.Event event = new UsageEvents.Event();
        long lastTimestamp = 0L;
        UsageStatusInfo usageInfo = null;
        UsageEvents usageEvents = usageStatsManager.queryEvents(beginTime, endTime);
        while (usageEvents.hasNextEvent()) {
            usageEvents.getNextEvent(event);
            if (event.getEventType() != UsageEvents.Event.MOVE_TO_FOREGROUND) {
                continue;
            }
            // A strict comparison keeps the first of equal timestamps; foreground events A at 100,
            // B at 250 and A at 400 yield the A at 400.
            if (event.getTimeStamp() > lastTimestamp) {
                usageInfo = new UsageStatusInfo();
                usageInfo.packageName = event.getPackageName();
                usageInfo.className = event.getClassName();
                lastTimestamp = event.getTimeStamp();
            }
        }

        if (usageInfo != null) {
            lastUsageInfo = usageInfo;
        }

        // Null comes back only if no foreground event was found in this or any earlier query.
        return usageInfo == null ? lastUsageInfo : usageInfo;
    }

    public static boolean isLauncherPackage(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        if (launcherPackages == null) {
            launcherPackages = new ArrayList<>();
            PackageManager packageManager = context.getPackageManager();
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            List<ResolveInfo> appLists = packageManager.queryIntentActivities(
                    intent, PackageManager.MATCH_DEFAULT_ONLY);
            for (ResolveInfo rInfo : appLists) {
                // The settings package is left out even if it answers the home intent.
                if ("com.android.settings".equals(rInfo.activityInfo.packageName)) {
                    continue;
                }
                launcherPackages.add(rInfo.activityInfo.packageName);
            }
        }

        // Also true for any package whose name contains "launcher", even if it does not answer the
        // home intent.
        return launcherPackages.contains(packageName) || packageName.contains("launcher");
    }

    public  static boolean hasUsageAccess(Context context) {
        try {
            ApplicationInfo applicationInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), 0);
            AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService("appops");
            if (appOpsManager == null) {
                return false;
            }
            int mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                    applicationInfo.uid, applicationInfo.packageName);
            // Only MODE_ALLOWED counts; every other mode, including the default, returns false.
            return (mode == AppOpsManager.MODE_ALLOWED);

        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void requestUsageAccess(final Context context) {
        try {
            context.startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS));
            // After 700 ms the tip activity is started on top of the settings screen opened just
            // before.
            AppHelper.runOnMainThreadDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(context, AppLockPermissionTipActivity.class);
                    context.startActivity(intent);
                }
            }, 700);

        } catch (Exception e) {
            Logger.debug("show usage status accessing activity error", e);
        }
    }
}
