package com.elrolix.secret.common.service;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.elrolix.secret.calculator.R;

import java.util.List;

public interface AppLockService extends AppService {

    List<AppInfo> getAppList(Context ctx);

    /**
     * lock status, not lock service status, running means the service is running bg
     */
    boolean isEnabled();

    /**
     * whether service is running, not locking status
     */
    boolean isRunning();

    /**
     * get locked apps count
     */
    int getCount(Context ctx);

    /**
     * 0 when the lock lacks the permission it runs on (usage access / accessibility), else non-zero.
     */
    int getPermissionState(Context ctx);

    boolean isKeepAliveEnabled();

    boolean isSavePowerEnabled();

    /**
     * check the application info in {@link AppInfo}
     */
    class AppInfo implements Comparable {
        public String label;
        public ApplicationInfo appInfo;
        // lock by user
        public boolean lockedByUser = false;
        // locked by system
        public boolean lockedBySystem = false;
        public String packageName;
        public boolean isSystem;
        public long installTime;
        public boolean hidden;
        public boolean pinned;
        public String tag;
        public String summary;
        // if set, the icon is taken from iconRes instead of the installed app

        public boolean useIconRes;
        public int iconRes;

        /**
         * Ordering is by install time, earliest first. The raw Comparable cast throws
         * ClassCastException for anything that is not an AppInfo.
         */
        @Override
        public int compareTo(@NonNull Object o) {
            return compareByInstallTime((AppInfo) o);
        }

        /**
         * compare the app info by their install time
         */
        public int compareByInstallTime(@NonNull AppInfo another) {
            if (this.installTime != another.installTime) {
                return Long.compare(this.installTime, another.installTime);
            }
            // With equal install times a system app sorts before a non-system one. Two apps alike
            // in both compare as 0.
            if (another.isSystem && !this.isSystem) {
                return 1;
            }
            if (!another.isSystem && this.isSystem) {
                return -1;
            }
            return 0;
        }

        /**
         * Counts as protected when locked either by the user or by the system.
         */
        public boolean isProtected() {
            return lockedByUser || lockedBySystem;
        }

        public boolean hasTag() {
            return !TextUtils.isEmpty(tag);
        }

        /**
         * Without useIconRes the installed app's icon is used, which needs appInfo set. With
         * useIconRes and iconRes of 0 the launcher icon is used.
         */
        public Drawable getIcon(Context ctx) {
            if (!useIconRes) {
                return appInfo.loadIcon(ctx.getPackageManager());
            }
            if (iconRes != 0) {
                return ctx.getDrawable(iconRes);
            }
            return ctx.getDrawable(R.drawable.ic_launcher);
        }

        /**
         * Equality is by package name alone. An empty or null name is never equal to anything, not
         * even the same object.
         */
        @Override
        public boolean equals(Object o) {
            if (!(o instanceof AppInfo)) {
                return false;
            } else {
                AppInfo another = (AppInfo) o;
                if (!TextUtils.isEmpty(this.packageName) && !TextUtils.isEmpty(another.packageName)) {
                    return this.packageName.equals(((AppInfo) o).packageName);
                }
                return false;
            }
        }

        @Override
        public int hashCode() {
            // An empty or null name hashes like "", which stays consistent with equals.
            String text = TextUtils.isEmpty(packageName) ? "" : packageName;
            return text.hashCode();
        }
    }
}
