/*
 * Static lookup tables of package names that get special treatment in the app lock lists. One
 * holds apps with a preset warning text; the other holds system tasks such as recents, each with
 * its own title, description and icon. Both tables are filled once at class load and keyed by
 * package name.
 */
package com.elrolix.secret.applock.util;

import android.content.Context;

import com.elrolix.secret.calculator.R;
import com.elrolix.secret.common.service.AppLockService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ProtectedAppRegistry {

    private static Map<String, AppEntry> appEntries = new HashMap<>();
    private static Map<String, TaskEntry> taskEntries = new HashMap<>();

    static {
        // The messaging apps share one chat-log warning, while the payment app gets its own.
        registerApp(new AppEntry("com.facebook.orca", R.string.prvent_viewing_chat_logs));
        registerApp(new AppEntry("com.facebook.katana", R.string.prvent_viewing_chat_logs));
        registerApp(new AppEntry("com.tencent.mm", R.string.prvent_viewing_chat_logs));
        registerApp(new AppEntry("com.tencent.mobileqq", R.string.prvent_viewing_chat_logs));
        registerApp(new AppEntry("com.google.android.apps.walletnfcrel", R.string.prevent_stealing_money));

        // The recents entry is keyed by an activity class name, matching how stored targets name
        // it.
        registerTask(new TaskEntry(AppLockConstants.RECENTS_ACTIVITY,
                R.string.recent_task, R.string.prevent_prying_tasks, R.drawable.alk_ic_recent_task));
    }

    private static void registerApp(AppEntry entry) {
        appEntries.put(entry.packageName, entry);
    }

    private static void registerTask(TaskEntry entry) {
        taskEntries.put(entry.packageName, entry);
    }

    public static boolean isProtectedApp(String packageName) {
        return appEntries.containsKey(packageName);
    }

    public static boolean isProtectedTask(String packageName) {
        // Only the recents class name is registered as a task, so this is true for that one key.
        return taskEntries.containsKey(packageName);
    }

    public static TaskEntry getTaskEntry(String packageName) {
        return taskEntries.get(packageName);
    }

    public static Set<String> getTaskActivityNames() {
        // Returns the map's live key set, not a copy.
        return taskEntries.keySet();
    }

    public static String getAppDescription(Context context, String packageName) {
        AppEntry entry = appEntries.get(packageName);
        // Unregistered packages get an empty string instead of null.
        return entry == null ? "" : context.getString(entry.descriptionResId);
    }

    /**
     * Builds the recents item from the same resources as the registered task entry, without
     * reading taskEntries.
     */
    public static List<AppLockService.AppInfo> getRecentTaskItems(Context context) {
        List<AppLockService.AppInfo> list = new ArrayList<>();
        AppLockService.AppInfo item = new AppLockService.AppInfo();
        item.packageName = AppLockConstants.RECENTS_ACTIVITY;
        item.label = context.getString(R.string.recent_task);
        item.summary = context.getString(R.string.prevent_prying_tasks);
        item.useIconRes = true;
        item.iconRes = R.drawable.alk_ic_recent_task;
        list.add(item);
        // The list always holds exactly one item.
        return list;
    }

    private static class AppEntry {
        public String packageName;
        public int descriptionResId;

        public AppEntry(String packageName, int descriptionResId) {
            this.packageName = packageName;
            this.descriptionResId = descriptionResId;
        }
    }

    /**
     * Reuses AppEntry's packageName, with descriptionResId holding the description, and adds title
     * and icon resources.
     */
    public static class TaskEntry extends AppEntry {

        public int titleResId;
        public int iconResId;

        public TaskEntry(String packageName, int title, int desc, int iconResId) {
            super(packageName, desc);
            this.titleResId = title;
            this.iconResId = iconResId;
        }
    }
}
