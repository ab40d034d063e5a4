/*
 * Reads and writes app-lock state through the content resolver, over two tables. app_list has a
 * row per launchable app plus registry task entries, and the security-activity table has rows for
 * locked packages or single activities with their unlock times. A static cache of AppInfo built
 * from app_list is filled lazily by getAppList and rebuilt by syncInstalledApps, which compares
 * the launcher's apps with the stored rows. Most writes are posted to SafeExecutor and then
 * broadcast a change so listeners reload. addCustomSecurityActivity, however, runs on the caller's
 * thread. buildAppListWithSections turns the flat list into sections with header entries for
 * display.
 */
package com.elrolix.secret.applock.database;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.elrolix.secret.calculator.R;
import com.elrolix.secret.applock.util.ProtectedAppRegistry;
import com.elrolix.secret.base.AppConstants;
import com.elrolix.secret.base.log.Logger;
import com.elrolix.secret.base.util.SafeExecutor;
import com.elrolix.secret.common.service.AppLockService;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AppLockDao {
    /**
     * Null until the first load. It is assigned from the caller's thread in getAppList and from
     * SafeExecutor tasks through syncInstalledApps.
     */
    private static List<AppLockService.AppInfo> cachedApps;

    private AppLockDao() {
    }

    /**
     * The full sync runs only when app_list already has rows, so the first fill of an empty table
     * happens through getAppList instead.
     */
    public static void refreshIfPopulated(final Context context) {
        if (hasAnyRows(context)) {
            SafeExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    syncInstalledApps(context);
                }
            });
        }
    }

    /**
     * First tries the cache, then the stored rows. If both are empty, for example on first launch
     * or when every stored package fails its lookup, it syncs with the launcher on the caller's
     * thread, which refills cachedApps.
     */
    public static List<AppLockService.AppInfo> getAppList(Context context) {
        if (cachedApps == null || cachedApps.size() == 0) {
            cachedApps = loadAppList(context);
        }
        if (cachedApps == null || cachedApps.size() == 0) {
            syncInstalledApps(context);
        }
        // Only the list is copied and the AppInfo objects are shared with the cache. Callers can
        // sort or remove items freely, but field writes such as summary in buildLockableSection
        // show up in later results.
        return new ArrayList<>(cachedApps);
    }

    private static boolean hasAnyRows(Context context) {
        ContentResolver resolver = context.getContentResolver();
        // Only _ID is projected because the row count is all that is needed. A null cursor counts
        // as no rows.
        Cursor cursor = resolver.query(AppListTable.CONTENT_URI,
                new String[]{AppListTable._ID}, null, null, null);
        boolean exists = false;
        if (cursor != null) {
            exists = cursor.getCount() > 0;
            cursor.close();
        }
        return exists;
    }

    /**
     * Inserts only the package name and the current time. The two flag columns stay unset, so
     * loadAppList, which treats only 1 as true, reads them as off.
     */
    public static void addInstalledApp(final Context context, final String packageName) {
        SafeExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Prevents a second row for a package that is already stored, since the table
                    // does not enforce uniqueness.
                    if (isAppRecorded(context, packageName)) {
                        return;
                    }
                    ContentValues values = new ContentValues();
                    values.put(AppListTable.COLUMN_PACKAGE_NAME, packageName);
                    values.put(AppListTable.COLUMN_LAST_USED_TIME, System.currentTimeMillis());
                    Uri uri = context.getContentResolver().insert(AppListTable.CONTENT_URI, values);

                    // The log reports only whether insert returned a URI. The update broadcast
                    // below is sent either way.
                    Logger.debug("update AppLock database when app installed " + ((uri == null) ? "fail" : "success"));

                    Intent intent = new Intent();
                    intent.setAction("com.elrolix.secret.action.app.update");
                    context.sendBroadcast(intent);

                    // The resync also rebuilds cachedApps, so the new app appears in the next
                    // getAppList.
                    refreshIfPopulated(context);
                } catch (Exception e) {
                    Logger.error2("update AppLock database error", e);
                }
            }
        });
    }

    /**
     * Counts rows whose package name matches exactly. A null cursor gives false, so the caller
     * would go on to insert.
     */
    private static boolean isAppRecorded(Context context, String packageName) {
        String selection = AppListTable.COLUMN_PACKAGE_NAME + "=?";

        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(AppListTable.CONTENT_URI,
                new String[]{AppListTable._ID}, selection, new String[]{packageName}, null);
        int count = 0;
        if (cursor != null) {
            count = cursor.getCount();
            cursor.close();
        }
        return count > 0;
    }

    public static void removeUninstalledApp(final Context context, final String packageName) {
        SafeExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // The app's own package is skipped here, just as syncInstalledApps never inserts
                // it.
                if (context.getPackageName().equals(packageName)) {
                    return;
                }
                String selection = AppListTable.COLUMN_PACKAGE_NAME + "=?";
                // Only app_list rows are deleted here. Security-activity rows for the package are
                // left in place.
                int refCount = context.getContentResolver().delete(AppListTable.CONTENT_URI, selection, new String[]{packageName});

                Logger.debug("update AppLock database when app uninstalled " + ((refCount == 0) ? "fail" : "success"));

                Intent intent = new Intent();
                intent.setAction("com.elrolix.secret.action.app.update");
                context.sendBroadcast(intent);

                refreshIfPopulated(context);
            }
        });
    }

    /**
     * Applies two operations in one batch: the isLocked update on app_list, plus an insert into or
     * delete from the security-activity table. Locking inserts a row with only the package name
     * and a null activity name. Unlocking deletes every row for the package, custom activity rows
     * included. For example, two calls with true add two package-only rows, and one call with
     * false removes both.
     */
    public static void setAppLocked(final Context context, final String packageName, final boolean locked) {
        SafeExecutor.execute(new Runnable() {
            @Override
            public void run() {
                ArrayList<ContentProviderOperation> operations = new ArrayList<>();
                String selection = AppListTable.COLUMN_PACKAGE_NAME + "=?";

                // update isLocked
                ContentValues contentValues = new ContentValues();
                contentValues.put(AppListTable.COLUMN_IS_LOCKED, locked ? 1 : 0);

                ContentProviderOperation.Builder builder = ContentProviderOperation.newUpdate(AppListTable.CONTENT_URI);
                builder.withValues(contentValues);
                builder.withSelection(selection, new String[]{packageName});
                operations.add(builder.build());

                // update lock activity
                if (locked) {
                    ContentValues values = new ContentValues();
                    values.put(SecurityActivityTable.COLUMN_PACKAGE_NAME, packageName);
                    ContentProviderOperation.Builder opBuilder = ContentProviderOperation.newInsert(SecurityActivityTable.CONTENT_URI);
                    opBuilder.withValues(values);
                    operations.add(opBuilder.build());
                } else {
                    String where = SecurityActivityTable.COLUMN_PACKAGE_NAME + "=?";
                    ContentProviderOperation.Builder opBuilder = ContentProviderOperation.newDelete(SecurityActivityTable.CONTENT_URI);
                    opBuilder.withSelection(where, new String[]{packageName});
                    operations.add(opBuilder.build());
                }

                if (operations.size() > 0) {
                    try {
                        ContentResolver resolver = context.getContentResolver();
                        // The batch goes to the authority AppConstants.packageName. If it throws,
                        // the error is logged and no security broadcast is sent.
                        resolver.applyBatch(AppConstants.packageName, operations);
                        Logger.debug("update AppLock status complete");
                        broadcastSecurityChanged(context);
                    } catch (Exception e) {
                        Logger.error2("update AppLock status error", e);
                    }
                }
            }
        });
    }

    /**
     * The locked argument sets the notification-protection flag, and the change is announced only
     * inside this process through LocalBroadcastManager. The broadcast is sent even when no row
     * matched.
     */
    public static void setNotificationProtected(final Context context, final String packageName, final boolean locked) {
        SafeExecutor.execute(new Runnable() {
            @Override
            public void run() {
                String selection = AppListTable.COLUMN_PACKAGE_NAME + "=?";
                ContentValues values = new ContentValues();
                values.put(AppListTable.COLUMN_IS_NOTIFICATION_PROTECTED, locked ? 1 : 0);
                ContentResolver resolver = context.getContentResolver();
                int refCount = resolver.update(AppListTable.CONTENT_URI, values, selection, new String[]{packageName});

                Logger.debug("update AppLock database " + ((refCount == 0) ? "fail" : "success"));

                broadcastNotificationChanged(context);
            }
        });
    }

    /**
     * Selects packages whose flag is exactly 1. A null cursor yields an empty set.
     */
    public static Set<String> getNotificationProtectedPackages(Context context) {
        Set<String> set = new HashSet<>();
        Cursor cursor = context.getContentResolver().query(AppListTable.CONTENT_URI,
                new String[]{AppListTable.COLUMN_PACKAGE_NAME},
                AppListTable.COLUMN_IS_NOTIFICATION_PROTECTED + "=1",
                null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String pkgName = cursor.getString(0);
                set.add(pkgName);
            }
            cursor.close();
        }
        return set;
    }

    /**
     * Clears both flags on every row where either flag is 1. The security-activity table is left
     * as it is, and no broadcast follows. When nothing was set, refCount is 0 and the log says
     * "fail".
     */
    public static void resetAllLocks(final Context context) {
        SafeExecutor.execute(new Runnable() {
            @Override
            public void run() {
                ContentValues values = new ContentValues();
                values.put(AppListTable.COLUMN_IS_NOTIFICATION_PROTECTED, 0);
                values.put(AppListTable.COLUMN_IS_LOCKED, 0);

                String selection = AppListTable.COLUMN_IS_LOCKED + "=1 OR " + AppListTable.COLUMN_IS_NOTIFICATION_PROTECTED + "=1";
                int refCount = context.getContentResolver().update(AppListTable.CONTENT_URI, values, selection, null);

                Logger.debug("update AppLock database " + ((refCount == 0) ? "fail" : "success"));
            }
        });
    }

    /**
     * Runs on the calling thread. Launcher packages and registry task names form the set of
     * current apps. Stored names minus current names are deleted in a single IN query, and current
     * names minus stored names are inserted with the time now. For example, stored {a, b} and
     * launcher {b, c} delete a and insert c in one batch, and then the cache is reloaded.
     */
    private static void syncInstalledApps(Context context) {
        PackageManager packageManager = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, 0);

        ArrayList<ContentProviderOperation> operations = new ArrayList<>();

        Set<String> realApps = new HashSet<>();
        for (int i = 0; i < list.size(); i++) {
            realApps.add(list.get(i).activityInfo.applicationInfo.packageName);
        }

        // Task names from ProtectedAppRegistry count as present, so their rows are never deleted
        // as uninstalled and are inserted when missing.
        realApps.addAll(ProtectedAppRegistry.getTaskActivityNames());

        Set<String> uninstalledApps = loadPackageNames(context);
        uninstalledApps.removeAll(realApps);

        // 删除已卸载的应用
        if (uninstalledApps.size() > 0) {
            ContentProviderOperation.Builder builder = ContentProviderOperation.newDelete(AppListTable.CONTENT_URI);
            // The placeholder list and the argument array both come from the same set, so their
            // counts always match.
            builder.withSelection(AppListTable.COLUMN_PACKAGE_NAME + " IN " + joinAsSqlInList(uninstalledApps),
                    uninstalledApps.toArray(new String[uninstalledApps.size()]));
            operations.add(builder.build());
            Logger.debug("remove uninstalled app, app list " + uninstalledApps.toString());
        } else {
            Logger.debug("There is no uninstalled app");
        }

        // 新装应用
        realApps.removeAll(loadPackageNames(context));

        if (realApps.size() > 0) {
            for (String packageName : realApps) {
                // The app never lists itself. The log below may still print its name, because
                // realApps is not trimmed.
                if (packageName.equals(context.getPackageName())) {
                    continue;
                }

                ContentProviderOperation.Builder opBuilder = ContentProviderOperation.newInsert(AppListTable.CONTENT_URI);
                ContentValues values = new ContentValues();
                values.put(AppListTable.COLUMN_PACKAGE_NAME, packageName);
                values.put(AppListTable.COLUMN_LAST_USED_TIME, System.currentTimeMillis());
                opBuilder.withValues(values);
                operations.add(opBuilder.build());
            }
            Logger.debug("insert installed app, app list " + realApps.toString());
        } else {
            Logger.debug("There is no new installed app");
        }

        // If the batch throws, it is logged, and the cache below is still rebuilt from whatever
        // rows are stored.
        if (operations.size() > 0) {
            try {
                ContentResolver resolver = context.getContentResolver();
                resolver.applyBatch(AppConstants.packageName, operations);
                Logger.debug("refresh installed app list complete");
            } catch (Exception e) {
                Logger.error2("refresh installed app list error", e);
            }
        }

        cachedApps = loadAppList(context);
    }

    /**
     * Sorts apps in place by AppInfo's natural order and also changes the caller's list by
     * removing entries and inserting a header. The result is the protected section, then the
     * recommended section, then the rest in reverse order under a system-apps header. For example,
     * sorted [p(protected), s(special), n1, n2] gives [protected header, p, recommend header,
     * customize entry, s, system header, n2, n1].
     */
    public static List<AppLockService.AppInfo> buildAppListWithSections(Context context, List<AppLockService.AppInfo> apps) {
        List<AppLockService.AppInfo> result = new ArrayList<>();
        Collections.sort(apps);
        // 受保护
        List<AppLockService.AppInfo> protectedGroup = buildProtectedSection(context, apps);
        result.addAll(protectedGroup);
        // Protected entries are removed before the lockable pass, so a protected special app
        // appears only in the protected section.
        apps.removeAll(protectedGroup);
        // 可锁定应用
        List<AppLockService.AppInfo> canLockGroup = buildLockableSection(context, apps);
        result.addAll(canLockGroup);
        apps.removeAll(canLockGroup);
        Collections.reverse(apps);
        // 系统清单
        if (apps.size() > 0) {
            apps.add(0, buildSystemAppsHeader(context));
        }
        result.addAll(apps);
        return result;
    }

    /**
     * The pinned header entry, which has only tag set, is added only when at least one entry is
     * protected. Otherwise the section is empty.
     */
    private static List<AppLockService.AppInfo> buildProtectedSection(Context context, List<AppLockService.AppInfo> apps) {
        List<AppLockService.AppInfo> result = new ArrayList<>();
        for (AppLockService.AppInfo appInfo : apps) {
            if (appInfo.isProtected()) {
                result.add(appInfo);
            }
        }
        if (result.size() > 0) {
            AppLockService.AppInfo tagInfo = new AppLockService.AppInfo();
            tagInfo.tag = context.getString(R.string.protected_apps);
            tagInfo.pinned = true;
            result.add(0, tagInfo);
        }
        return result;
    }

    /**
     * Keeps registry-protected apps and task entries (useIconRes). Real apps get their summary
     * replaced by the registry description. A hidden entry for this app's own package, leading to
     * custom activity locking, is always prepended. Because of it the recommend header always
     * appears, even when no app qualifies.
     */
    private static List<AppLockService.AppInfo> buildLockableSection(Context context, List<AppLockService.AppInfo> apps) {
        List<AppLockService.AppInfo> result = new ArrayList<>();
        for (AppLockService.AppInfo appInfo : apps) {
            if (!isSpecialApp(appInfo.packageName) && !appInfo.useIconRes) {
                continue;
            }
            result.add(appInfo);
            if (!appInfo.useIconRes) {
                appInfo.summary = ProtectedAppRegistry.getAppDescription(context, appInfo.packageName);
            }
        }

        AppLockService.AppInfo tagInfo = new AppLockService.AppInfo();
        tagInfo.packageName = context.getPackageName();
        tagInfo.label = context.getString(R.string.customize_lock_activity);
        tagInfo.summary = context.getString(R.string.lock_any_activity_description);
        tagInfo.useIconRes = true;
        tagInfo.hidden = true;
        result.add(0, tagInfo);

        if (result.size() > 0) {
            AppLockService.AppInfo recommendedTagInfo = new AppLockService.AppInfo();
            recommendedTagInfo.tag = context.getString(R.string.recommend_lock);
            result.add(0, recommendedTagInfo);
        }
        return result;
    }

    /**
     * A header entry with only its tag set.
     */
    private static AppLockService.AppInfo buildSystemAppsHeader(Context context) {
        AppLockService.AppInfo tagInfo = new AppLockService.AppInfo();
        tagInfo.tag = context.getString(R.string.installed_system_apps);
        return tagInfo;
    }

    /**
     * Column indices follow the projection: 0 package, 1 isLocked, 2 notification flag, 3
     * last-used time. Task entries take their label and summary from registry string resources.
     * Real packages go through PackageManager and are marked system or installed. lockedBySystem
     * is filled from the notification-protection column, and installTime from lastUsedTime.
     */
    private static List<AppLockService.AppInfo> loadAppList(Context context) {
        List<AppLockService.AppInfo> list = new ArrayList<>();
        String[] projection = new String[]{
                AppListTable.COLUMN_PACKAGE_NAME, AppListTable.COLUMN_IS_LOCKED,
                AppListTable.COLUMN_IS_NOTIFICATION_PROTECTED, AppListTable.COLUMN_LAST_USED_TIME
        };

        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(AppListTable.CONTENT_URI, projection, null, null, null);
        if (cursor != null) {
            PackageManager packageManager = context.getPackageManager();

            while (cursor.moveToNext()) {
                try {
                    AppLockService.AppInfo appInfo = new AppLockService.AppInfo();

                    appInfo.packageName = cursor.getString(0);

                    appInfo.useIconRes = ProtectedAppRegistry.isProtectedTask(appInfo.packageName);

                    if (!appInfo.useIconRes) {
                        // Throws for a package that is no longer installed. The catch below then
                        // skips that row, but it stays stored until the next sync.
                        appInfo.appInfo = packageManager.getApplicationInfo(appInfo.packageName, 0);

                        appInfo.label = appInfo.appInfo.loadLabel(packageManager).toString();

                        appInfo.isSystem = isSystemApp(appInfo.appInfo);
                        appInfo.summary = context.getString(appInfo.isSystem ? R.string.system_application : R.string.installed_application);
                    } else {
                        ProtectedAppRegistry.TaskEntry entry = ProtectedAppRegistry.getTaskEntry(appInfo.packageName);
                        appInfo.label = context.getString(entry.titleResId);
                        appInfo.summary = context.getString(entry.descriptionResId);
                    }
                    appInfo.lockedByUser = cursor.getInt(1) == 1;
                    appInfo.lockedBySystem = cursor.getInt(2) == 1;
                    appInfo.installTime = cursor.getLong(3);
                    list.add(appInfo);
                } catch (Exception e) {
                    // skip package which isn't installed in device
                }
            }
            cursor.close();
        }
        return list;
    }

    /**
     * Duplicate stored names collapse into one. If the query returns a null cursor, the result is
     * empty, and syncInstalledApps would then treat every launcher app as new.
     */
    private static Set<String> loadPackageNames(Context context) {
        Set<String> set = new HashSet<>();

        String[] projection = new String[]{AppListTable.COLUMN_PACKAGE_NAME};

        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(
                AppListTable.CONTENT_URI,
                projection, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String packageName = cursor.getString(0);
                set.add(packageName);
            }
            cursor.close();
        }
        return set;
    }

    /**
     * Runs synchronously on the caller's thread. last_unlock_time and delay_time take their schema
     * default of 0. The broadcast is sent whether or not the insert succeeded.
     */
    public static void addCustomSecurityActivity(Context context, String packageName, String activityName, String path) {
        ContentValues values = new ContentValues();
        values.put(SecurityActivityTable.COLUMN_PACKAGE_NAME, packageName);
        values.put(SecurityActivityTable.COLUMN_ACTIVITY_NAME, activityName);
        values.put(SecurityActivityTable.COLUMN_SCREENSHOT_PATH, path);
        ContentResolver resolver = context.getContentResolver();
        Uri uri = resolver.insert(SecurityActivityTable.CONTENT_URI, values);

        Logger.debug("insert custom security activity " + ((uri == null) ? "fail" : "success"));

        broadcastSecurityChanged(context);
    }

    /**
     * Adds every security-activity row to the app_list rows where isLocked is 1.
     * setAppLocked(true) writes both a flag and a package-only row, so one locked app plus one
     * custom activity gives 2 + 1 = 3.
     */
    public static int getLockCount(Context context) {
        int count = 0;
        Cursor cursor = context.getContentResolver().query(SecurityActivityTable.CONTENT_URI, new String[]{SecurityActivityTable._ID},
                null, null, null);
        if (cursor != null) {
            count = cursor.getCount();
            cursor.close();
        }

        Cursor cursor2 = context.getContentResolver().query(AppListTable.CONTENT_URI, new String[]{AppListTable._ID},
                AppListTable.COLUMN_IS_LOCKED + "=1", null, null);
        if (cursor2 != null) {
            count += cursor2.getCount();
            cursor2.close();
        }
        return count;
    }

    public static void deleteCustomActivity(final Context context, final long id) {
        SafeExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Deletes by row id through the id appended to the URI. The broadcast is sent even
                // when nothing was deleted.
                Uri uri = ContentUris.withAppendedId(SecurityActivityTable.CONTENT_URI, id);
                ContentResolver resolver = context.getContentResolver();
                int refCount = resolver.delete(uri, null, null);

                Logger.debug("delete custom security activity " + ((refCount == 0) ? "fail" : "success"));

                broadcastSecurityChanged(context);
            }
        });
    }

    /**
     * One security-activity row, with fields matching the table's columns. It is Serializable, so
     * it can travel through Java serialization, such as in Intent extras.
     */
    public static class CustomActivity implements Serializable {
        public String packageName;
        public String activityName;
        public long lastUnlockTime;
        public long delayTime;
        public String screenshotPath;
        public long id;

        /**
         * A null or empty activity name adds nothing. For example, package "p" with activity "A"
         * gives "pA", and a package-only row gives "p".
         */
        public String getKey() {
            String activity = TextUtils.isEmpty(activityName) ? "" : activityName;
            return packageName + activity;
        }

        @Override
        public String toString() {
            // Package-only rows print as "p/null".
            return packageName + "/" + activityName;
        }
    }

    /**
     * Only rows for single activities are returned, with the highest _ID first. Package-only rows
     * from setAppLocked are left out.
     */
    public static List<CustomActivity> getCustomActivities(Context context) {
        List<CustomActivity> list = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(SecurityActivityTable.CONTENT_URI, SecurityActivityTable.PROJECTION,
                SecurityActivityTable.COLUMN_ACTIVITY_NAME + " is not null", null, SecurityActivityTable._ID + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                CustomActivity activity = cursorToCustomActivity(cursor);
                list.add(activity);
            }
            cursor.close();
        }
        return list;
    }

    /**
     * Returns every row, package-only ones included, in the provider's default order.
     */
    public static List<CustomActivity> getAllCustomActivities(Context context) {
        List<CustomActivity> list = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(SecurityActivityTable.CONTENT_URI, SecurityActivityTable.PROJECTION, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                CustomActivity activity = cursorToCustomActivity(cursor);
                list.add(activity);
            }
            cursor.close();
        }
        return list;
    }

    /**
     * The indices follow SecurityActivityTable.PROJECTION, so reordering that array breaks this
     * mapping.
     */
    private static CustomActivity cursorToCustomActivity(Cursor cursor) {
        CustomActivity activity = new CustomActivity();
        activity.packageName = cursor.getString(0);
        activity.activityName = cursor.getString(1);
        activity.lastUnlockTime = cursor.getLong(2);
        activity.delayTime = cursor.getLong(3);
        activity.screenshotPath = cursor.getString(4);
        activity.id = cursor.getLong(5);
        return activity;
    }

    /**
     * With an empty activity name, the selection matches every row of the package, custom activity
     * rows included. The write itself runs later on SafeExecutor.
     */
    public static void updateUnlockTime(Context context, String packageName, String activityName, long time) {
        String selection = SecurityActivityTable.COLUMN_PACKAGE_NAME + "=?";
        String[] selectionArgs;
        if (!TextUtils.isEmpty(activityName)) {
            selection += " AND " + SecurityActivityTable.COLUMN_ACTIVITY_NAME + "=?";
            selectionArgs = new String[]{packageName, activityName};
        } else {
            selectionArgs = new String[]{packageName};
        }
        updateUnlockTimeWhere(context, selection, selectionArgs, time);
    }

    /**
     * A null where clause resets last_unlock_time to 0 on every row.
     */
    public static void clearUnlockTimes(Context context) {
        updateUnlockTimeWhere(context, null, 0L);
    }

    private static void updateUnlockTimeWhere(final Context context, final String where, final long time) {
        updateUnlockTimeWhere(context, where, null, time);
    }

    /**
     * The update is posted to SafeExecutor and broadcasts a security change even when no row
     * matched.
     */
    private static void updateUnlockTimeWhere(final Context context, final String where, final String[] whereArgs, final long time) {
        SafeExecutor.execute(new Runnable() {
            @Override
            public void run() {
                ContentValues values = new ContentValues();
                values.put(SecurityActivityTable.COLUMN_LAST_UNLOCK_TIME, time);

                ContentResolver resolver = context.getContentResolver();
                int refCount = resolver.update(SecurityActivityTable.CONTENT_URI, values, where, whereArgs);

                Logger.debug("update unlock time " + ((refCount == 0) ? "fail" : "success"));

                broadcastSecurityChanged(context);
            }
        });
    }

    /**
     * A system-wide broadcast through Context.sendBroadcast, unlike the notification change below,
     * which stays in this process.
     */
    private static void broadcastSecurityChanged(Context context) {
        Intent intent = new Intent();
        intent.setAction("com.elrolix.secret.action.security.status.changed");
        context.sendBroadcast(intent);
    }

    private static void broadcastNotificationChanged(Context context) {
        Intent intent = new Intent();
        intent.setAction("com.elrolix.secret.action.notification.status.changed");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Builds one placeholder per element. For two elements, "?,?," is trimmed to "?,?" and wrapped
     * as "(?,?)". An empty or null collection gives null, and the only caller passes a non-empty
     * set.
     */
    private static String joinAsSqlInList(Collection<String> set) {
        if (set == null || set.size() == 0) {
            return null;
        }
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < set.size(); i++) {
            sb.append("?,");
        }
        String temp = sb.substring(0, sb.length() - 1);
        sb = new StringBuffer().append("(").append(temp).append(")");
        return sb.toString();
    }

    /**
     * True when the FLAG_SYSTEM bit is set in the application flags.
     */
    private static boolean isSystemApp(ApplicationInfo info) {
        return (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    private static boolean isSpecialApp(String packageName) {
        return ProtectedAppRegistry.isProtectedApp(packageName);
    }
}
