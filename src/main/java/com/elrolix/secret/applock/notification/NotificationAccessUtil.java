/*
 * Checks whether this app holds notification-listener access, opens the system screen where the
 * user grants it, and makes the system bind the app's listener service again. The check reads the
 * enabled-listeners secure setting first and falls back to the support library's package list. The
 * settings launcher tries the public settings action, then an explicit activity in the settings
 * app, and after a successful launch posts a tip screen 700 ms later. The three methods share no
 * state and need no call order.
 */
package com.elrolix.secret.applock.notification;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.service.notification.NotificationListenerService;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;

import com.elrolix.secret.applock.ui.AppLockPermissionTipActivity;
import com.elrolix.secret.base.log.Logger;
import com.elrolix.secret.base.util.AppHelper;

import java.util.Set;

/**
 * 通知栏访问权限工具
 */
public class NotificationAccessUtil {

    /**
     * Secure setting whose value is a colon-separated list of flattened component names of the
     * enabled listeners.
     */
    private static final String ENABLED_LISTENERS_SETTING =
            "enabled_notification_listeners";

    /**
     * Private so that the class is only used through its static methods.
     */
    private NotificationAccessUtil() {
        // just for static method
    }

    /**
     * 根据设置判断，是否已开启通知栏访问权限
     *
     * @param context context
     * @return boolean
     */
    public static boolean isNotificationListenerEnabled(Context context) {
        String packageName = context.getPackageName();
        String enableListeners = Settings.Secure.getString(context.getContentResolver(),
                ENABLED_LISTENERS_SETTING);

        if (!TextUtils.isEmpty(enableListeners)) {
            // Each entry is a flattened "package/class" name; for "a.b/.X:c.d/.Y" the loop checks
            // two entries and returns true if either package equals this app's.
            final String[] listeners = enableListeners.split(":");
            for (int i = 0; i < listeners.length; i++) {
                // unflattenFromString returns null for a malformed entry, and the null check skips
                // such entries.
                ComponentName componentName = ComponentName.unflattenFromString(
                        listeners[i]);
                // Only the package is compared, so any listener component of this app counts as
                // enabled.
                if (componentName != null
                        && TextUtils.equals(
                        packageName,
                        componentName.getPackageName())) {
                    return true;
                }
            }
        }

        // Fallback used when the setting is empty or names no component of this package.
        Set<String> packageNames = NotificationManagerCompat.
                getEnabledListenerPackages(context);
        if (packageNames.contains(context.getPackageName())) {
            return true;
        }

        // Reached only when neither source lists this package.
        return false;
    }

    /**
     * 打开系统通知栏设置页面，由用户主动开启通知栏访问权限
     *
     * @param context context
     */
    public static boolean openNotificationAccessSettings(final Context context) {
        // Stays true unless both launch attempts fail, or the first fails with an exception other
        // than ActivityNotFoundException.
        boolean success = true;
        try {
            context.startActivity(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
        } catch (ActivityNotFoundException e) {
            // Used on devices with no activity for the action: it names the settings app's
            // activity directly, with an extra naming the fragment to show.
            try {
                Intent intent = new Intent();
                intent.setComponent(new ComponentName("com.android.settings",
                        "com.android.settings.Settings$NotificationAccessSettingsActivity"));
                intent.putExtra(":settings:show_fragment", "NotificationAccessSettings");
                context.startActivity(intent);
            } catch (Exception ex) {
                Logger.error2("show notification accessing activity error", ex);
                success = false;
            }
        } catch (Exception e) {
            Logger.error2("show notification accessing activity error", e);
            success = false;
        }

        // The tip activity is started only after a launch succeeded, and it is posted 700 ms later
        // on the main thread so that it starts after the settings screen.
        if (success) {
            // 通过跳转界面后显示用户引导说明提示
            AppHelper.runOnMainThreadDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(context, AppLockPermissionTipActivity.class);
                    context.startActivity(intent);
                }
            }, 700);
        }
        // True means a settings screen launch was accepted, not that access has been granted.
        return success;
    }

    /**
     * 重新绑定监听通知服务
     *
     * @param context context
     */
    public static void rebindListenerService(Context context) {
        // From API 24 requestRebind asks the system to bind the listener service again.
        if (Build.VERSION.SDK_INT >= 24) {
            NotificationListenerService.requestRebind(
                    new ComponentName(context, ProtectedNotificationListenerService.class));
        } else {
            // Before API 24 the component is disabled and then enabled, which makes the system
            // drop and re-bind the listener; the order matters, because the reverse would leave it
            // disabled, and DONT_KILL_APP keeps the process alive during the toggle.
            PackageManager pm = context.getPackageManager();
            pm.setComponentEnabledSetting(new ComponentName(context,
                            ProtectedNotificationListenerService.class),
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            pm.setComponentEnabledSetting(new ComponentName(context,
                            ProtectedNotificationListenerService.class),
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        }
    }
}
