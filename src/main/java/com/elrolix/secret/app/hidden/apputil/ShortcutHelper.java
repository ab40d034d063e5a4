/*
 * Creates a home-screen shortcut for a hidden app. Tapping it opens an activity of this app,
 * carrying the hidden app's launch intent, user id 0 and package name as extras. createShortcut
 * gets the launch intent from VirtualCore and chooses a path by API level. On Android O and newer,
 * createPinnedShortcut asks ShortcutManager to pin the shortcut and then also sends the legacy
 * broadcast; older versions send only the legacy INSTALL_SHORTCUT broadcast. Both paths label the
 * shortcut with the app name plus "+" and decode the icon from the hidden app's stored icon path.
 */
package com.elrolix.secret.app.hidden.apputil;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.support.annotation.RequiresApi;

import com.elrozo.virtual.client.core.VirtualCore;
import com.elrolix.secret.app.hidden.data.HiddenAppStore;
import com.elrolix.secret.app.hidden.ui.ShortcutHandleActivity;

public class ShortcutHelper {
    private ShortcutHelper() {
    }

    @RequiresApi(api = Build.VERSION_CODES.N_MR1)
    public static boolean createPinnedShortcut(Context context, HiddenAppStore.HiddenAppInfo hiddenApp, Intent launchIntent) {
        // The pinned shortcut reaches this app by action and package rather than by class name.
        // The receiving activity must therefore match this action with the DEFAULT category;
        // NEW_TASK is set because launchers start it outside any task.
        Intent shortcutIntent = new Intent();
        shortcutIntent.setAction(SHORTCUT_ACTION);
        shortcutIntent.setPackage(context.getPackageName());
        shortcutIntent.addCategory(Intent.CATEGORY_DEFAULT);
        shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        putLaunchExtras(shortcutIntent, launchIntent, hiddenApp.packageName);
        // The shortcut id is the package name, so pinning the same app again reuses the same id.
        ShortcutInfo info = new ShortcutInfo.Builder(context, hiddenApp.packageName)
                .setIcon(Icon.createWithBitmap(BitmapFactory.decodeFile(hiddenApp.iconPath)))
                .setShortLabel(addPlusSuffix(hiddenApp.appName))
                .setLongLabel(addPlusSuffix(hiddenApp.appName))
                .setIntent(shortcutIntent)
                .build();
        ShortcutManager manager = (ShortcutManager) context.getSystemService(Context.SHORTCUT_SERVICE);
        // requestPinShortcut exists only from API 26, above the method's API 25 annotation, hence
        // the runtime check. Its result is ignored: the return value always comes from the legacy
        // broadcast below.
        if (manager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.requestPinShortcut(info, null);
        }
        return createLegacyShortcut(context, hiddenApp, launchIntent);
    }

    private static final String SHORTCUT_ACTION = "com.elrolix.secret.app.hidden.ui.shortcut.ShortcutHandleActivity";

    public static boolean createShortcut(Context context, HiddenAppStore.HiddenAppInfo hiddenApp) {
        Intent launchIntent = VirtualCore.get().getLaunchIntent(hiddenApp.packageName, 0);
        // Without a launch intent for user 0, no shortcut is made and false is returned.
        if (launchIntent == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return createPinnedShortcut(context, hiddenApp, launchIntent);
        }
        return createLegacyShortcut(context, hiddenApp, launchIntent);
    }

    public static boolean createLegacyShortcut(Context context, HiddenAppStore.HiddenAppInfo hiddenApp, Intent launchIntent) {
        Intent shortcutIntent = new Intent();
        // The legacy shortcut names ShortcutHandleActivity explicitly instead of going through the
        // action.
        shortcutIntent.setClassName(context.getPackageName(), ShortcutHandleActivity.class.getName());
        shortcutIntent.addCategory(Intent.CATEGORY_DEFAULT);
        putLaunchExtras(shortcutIntent, launchIntent, hiddenApp.packageName);
        Intent installShortcutIntent = new Intent();
        installShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        installShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, addPlusSuffix(hiddenApp.appName));
        installShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON, BitmapFactory.decodeFile(hiddenApp.iconPath));
        installShortcutIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
        // Delivery to the launcher is not reported back, so the true returned here only means the
        // broadcast was sent.
        context.sendBroadcast(installShortcutIntent);
        return true;
    }

    /**
     * 在名称后添加一个加号
     */
    private static String addPlusSuffix(String appName) {
        return appName + "+";
    }

    private static void putLaunchExtras(Intent shortcutIntent, Intent launchIntent, String packageName) {
        // The launch intent travels as a URI string from toUri(0), so it fits in a plain string
        // extra. The user id is fixed at 0, matching the user the launch intent was requested for.
        shortcutIntent.putExtra("_VA_|_uri_", launchIntent.toUri(0));
        shortcutIntent.putExtra("_VA_|_user_id_", 0);
        shortcutIntent.putExtra("_VA_|_package_name_", packageName);
    }
}
