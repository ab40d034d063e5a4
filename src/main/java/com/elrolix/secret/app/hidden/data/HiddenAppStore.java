/*
 * Keeps the list of hidden apps for the current account level, stored as rows through the content
 * provider and mirrored in a static in-memory list. queryApps reads the rows for
 * AccountState.current.level in display order, and refreshCache swaps that result into the cache.
 * The insert, update and remove methods each run on a background thread through SafeExecutor and
 * call refreshCache once their write is done, so readers see a change only after that task ends.
 * getApps, getCachedApps and findApp read the cache; the first two load it when it has not been
 * filled and return copies.
 */
package com.elrolix.secret.app.hidden.data;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.text.TextUtils;

import com.elrolix.secret.calculator.R;
import com.elrolix.secret.app.hidden.apputil.AppIconCache;
import com.elrolix.secret.base.AppConstants;
import com.elrolix.secret.base.log.Logger;
import com.elrolix.secret.base.util.SafeExecutor;
import com.elrolix.secret.common.account.AccountState;
import com.elrolix.secret.common.service.ServiceRegistry;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 隐藏私密应用库
 */
public class HiddenAppStore {

    /**
     * In-memory copy of rows for the current account level. It starts empty, not null. The insert,
     * update and remove methods refresh it after their write.
     */
    private static List<HiddenAppInfo> cachedApps = new ArrayList<>();
    /**
     * Set by the first refreshCache; getCachedApps checks it, but getApps does not.
     */
    private static boolean cacheLoaded;

    private HiddenAppStore() {
    }

    /**
     * Synchronized, so background writes and foreground loads replace the list one at a time;
     * readers already holding an older copy keep that copy.
     */
    public static synchronized void refreshCache(Context context) {
        cachedApps = queryApps(context);
        cacheLoaded = true;
        Logger.debug("refresh app hidden info data, size:" + cachedApps.size());
    }

    public static HiddenAppInfo findApp(String packageName) {
        // Reads the cache as it is and never loads it, so before any refresh it finds nothing;
        // packageName must not be null.
        if (cachedApps == null) {
            return null;
        }
        for (HiddenAppInfo info : cachedApps) {
            if (packageName.equals(info.packageName)) {
                return info;
            }
        }
        return null;
    }

    /**
     * Loads once if no refresh has run yet; afterwards the writes keep it current.
     */
    public static List<HiddenAppInfo> getCachedApps(Context context) {
        if (!cacheLoaded) {
            refreshCache(context);
        }
        return new ArrayList<>(cachedApps);
    }

    public static List<HiddenAppInfo> getApps(Context context) {
        // An empty cache is reloaded on every call whether or not a refresh has already run, so
        // with no hidden apps each call queries the provider.
        if (cachedApps != null && cachedApps.size() > 0) {
            return new ArrayList<>(cachedApps);
        }
        refreshCache(context);
        return new ArrayList<>(cachedApps);
    }

    public static List<HiddenAppInfo> queryApps(Context context) {
        List<HiddenAppInfo> apps = new ArrayList<>();
        // The level is written into the SQL text as a number rather than passed as a selection
        // argument.
        String selection = HiddenAppContract.COLUMN_LEVEL + "=" + AccountState.current.level;
        Cursor cursor = context.getContentResolver().query(HiddenAppContract.CONTENT_URI, HiddenAppContract.PROJECTION,
                selection, null, HiddenAppContract.COLUMN_ORDER_INDEX + "," + HiddenAppContract._ID + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                HiddenAppInfo app = new HiddenAppInfo();
                app.packageName = cursor.getString(cursor.getColumnIndex(HiddenAppContract.COLUMN_PACKAGE_NAME));
                app.appName = cursor.getString(cursor.getColumnIndex(HiddenAppContract.COLUMN_APP_NAME));
                app.startCode = cursor.getString(cursor.getColumnIndex(HiddenAppContract.COLUMN_START_CODE));
                app.iconPath = cursor.getString(cursor.getColumnIndex(HiddenAppContract.COLUMN_APP_ICON_PATH));
                // Any value other than 1 reads as unlocked.
                app.locked = cursor.getInt(cursor.getColumnIndex(HiddenAppContract.COLUMN_IS_LOCKED)) == 1;
                app.signatures = cursor.getInt(cursor.getColumnIndex(HiddenAppContract.COLUMN_SIGNATURES));
                apps.add(app);
            }
            cursor.close();
        }
        return apps;
    }

    public static void insertApp(final Context context, final String packageName, final int signatures) {
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        SafeExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // The check covers only the current level, so the same package can be added once
                // per level.
                String selection = HiddenAppContract.COLUMN_PACKAGE_NAME + "=?";
                selection += " AND level=" + AccountState.current.level;
                Cursor cursor = context.getContentResolver().query(HiddenAppContract.CONTENT_URI, new String[]{HiddenAppContract._ID},
                        selection, new String[]{packageName}, null);
                if (cursor != null) {
                    try {
                        // A return inside the try still runs finally, so the cursor is closed when
                        // the app is already present.
                        if (cursor.getCount() > 0) {
                            // already added
                            return;
                        }
                    } finally {
                        cursor.close();
                    }
                }

                ArrayList<ContentProviderOperation> ops = new ArrayList<>();
                ContentValues values = new ContentValues();
                values.put(HiddenAppContract.COLUMN_PACKAGE_NAME, packageName);
                values.put(HiddenAppContract.COLUMN_APP_NAME, getAppLabel(context, packageName));
                values.put(HiddenAppContract.COLUMN_LEVEL, AccountState.current.level);
                // The icon file path comes from AppIconCache; HiddenAppAdapter falls back to a
                // built-in drawable when the path is empty.
                values.put(HiddenAppContract.COLUMN_APP_ICON_PATH, AppIconCache.saveAppIcon(context, packageName));
                values.put(HiddenAppContract.COLUMN_SIGNATURES, signatures);

                ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(HiddenAppContract.CONTENT_URI);
                builder.withValues(values);
                ops.add(builder.build());

                if (ops.size() > 0) {
                    try {
                        // If the batch fails, the error is logged and the cache is not refreshed.
                        context.getContentResolver().applyBatch(AppConstants.packageName, ops);
                        Logger.debug("insert apps complete");
                        refreshCache(context);
                    } catch (Exception e) {
                        Logger.debug("insert apps error", e);
                    }
                }
            }
        });
    }

    public static void updateStartCode(final Context context, final String packageName, final String startCode) {
        SafeExecutor.execute(new Runnable() {
            @Override
            public void run() {
                ContentValues values = new ContentValues();
                values.put(HiddenAppContract.COLUMN_START_CODE, startCode);
                // Matches on package name alone, so every level's row for this package gets the
                // new code; updateLocked and removeApp match the same way.
                int count = context.getContentResolver().update(
                        HiddenAppContract.CONTENT_URI,
                        values,
                        HiddenAppContract.COLUMN_PACKAGE_NAME + "=?",
                        new String[]{String.valueOf(packageName)});
                Logger.debug("update quick start code " + (count == 0 ? "fail" : "success"));
                refreshCache(context);
            }
        });
    }

    public static void updateLocked(final Context context, final String packageName, final boolean locked) {
        SafeExecutor.execute(new Runnable() {
            @Override
            public void run() {
                ContentValues values = new ContentValues();
                // Written as 1 or 0, to match how queryApps reads it back.
                values.put(HiddenAppContract.COLUMN_IS_LOCKED, locked ? 1 : 0);
                int count = context.getContentResolver().update(
                        HiddenAppContract.CONTENT_URI,
                        values,
                        HiddenAppContract.COLUMN_PACKAGE_NAME + "=?",
                        new String[]{String.valueOf(packageName)});
                Logger.debug("update security status " + (count == 0 ? "fail" : "success"));
                refreshCache(context);
            }
        });
    }

    public static void removeApp(final Context context, final String packageName) {
        SafeExecutor.execute(new Runnable() {
            @Override
            public void run() {
                String selection = HiddenAppContract.COLUMN_PACKAGE_NAME + "=?";
                // Like the updates, this deletes the package's rows at every level.
                context.getContentResolver().delete(HiddenAppContract.CONTENT_URI, selection,
                        new String[]{String.valueOf(packageName)});
                refreshCache(context);
            }
        });
    }

    public static boolean hasAnyApp(Context context) {
        boolean hasApp = false;
        // Queries the provider directly rather than the cache, so it reflects writes whose refresh
        // has not run yet.
        String selection = HiddenAppContract.COLUMN_LEVEL + "=" + AccountState.current.level;
        Cursor cursor = context.getContentResolver().query(HiddenAppContract.CONTENT_URI,
                new String[]{HiddenAppContract._ID}, selection, null, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                hasApp = true;
            }
            cursor.close();
        }
        return hasApp;
    }

    /**
     * @param packageName package name
     * @return name or empty string if package is not found
     */
    private static String getAppLabel(Context context, String packageName) {
        try {
            // Concatenating with an empty string turns the CharSequence label into a String.
            return "" + context.getPackageManager().getApplicationInfo(packageName, 0).loadLabel(context.getPackageManager());
        } catch (PackageManager.NameNotFoundException e) {

        }
        return "";
    }

    /**
     * Holds one row's fields as read by queryApps; being Serializable, instances can be put into
     * an Intent or Bundle.
     */
    public static class HiddenAppInfo implements Serializable {

        public String packageName;
        public String appName;
        public String startCode;
        public String iconPath;
        public boolean locked;
        public int signatures;

        public String getDisplayName() {
            // Uses the stored name first; if that is empty, falls back to a package-specific
            // default, which is empty for every other package.
            if (TextUtils.isEmpty(appName)) {
                return getDefaultName();
            } else {
                return appName;
            }
        }

        public int getIconResId() {
            // One package has its own drawable; all others share the default launcher icon.
            if ("com.tencent.mm".equals(packageName)) {
                return R.drawable.alh_ic_wechat;
            }
            return R.drawable.ic_launcher_android;
        }

        private String getDefaultName() {
            if ("com.tencent.mm".equals(packageName)) {
                return ServiceRegistry.getContext().getString(R.string.app_set_plugin_wx);
            }
            return "";
        }

    }
}
