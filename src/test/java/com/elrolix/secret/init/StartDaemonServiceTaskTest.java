/*
 * Two Robolectric tests of the daemon service. The first locks a package through AppLockDao and
 * polls the application's started services for WeiMiDaemonService. The second starts the service
 * directly and follows its notification's content intent. It grants device admin and notification
 * access, hides the notification from the keep-alive screen and shows it again from settings.
 */
package com.elrolix.secret.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.elrolix.secret.applock.TestApps;
import com.elrolix.secret.applock.database.AppLockDao;
import com.elrolix.secret.applock.notification.ProtectedNotificationListenerService;
import com.elrolix.secret.applock.ui.ForegroundNotificationTipActivity;
import com.elrolix.secret.applock.ui.KeepAliveActivity;
import com.elrolix.secret.calculator.R;
import com.elrolix.secret.common.device.DeviceReceiver;
import com.elrolix.secret.service.WeiMiDaemonService;
import com.elrolix.secret.setting.SettingActivity;
import com.elrolix.secret.testing.AppProcess;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The keep-alive daemon: registered at launch, it starts WeiMiDaemonService once something needs
 * it (here: an app gets locked), as the task's table observer re-checks. Its foreground
 * notification follows the start/stop foreground broadcasts.
 */
@RunWith(RobolectricTestRunner.class)
public class StartDaemonServiceTaskTest {

    @Test
    public void lockingAnAppStartsTheDaemonService() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        // The package name is arbitrary; locking it writes the row the task's observer reacts to.
        AppLockDao.setAppLocked(app, "com.example.chat", true);

        // Each of at most 100 rounds advances the main looper by 100 ms, drains the started
        // services and sleeps 20 ms. That is roughly 12 s before the test fails.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent started;
            // getNextStartedService removes each intent from the queue, so every intent is checked
            // once. Intents without a component, or for other services, are skipped.
            while ((started = shadowOf(app).getNextStartedService()) != null) {
                if (started.getComponent() != null
                        && WeiMiDaemonService.class.getName().equals(started.getComponent().getClassName())) {
                    return;
                }
            }
            Thread.sleep(20);
        }
        fail("daemon service not started");
    }

    @Test
    public void hideNotificationRemovesTheDaemonNotificationAndSettingsShowItAgain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppProcess.markStarted();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // startCommand(0, 1) passes flags 0 and start id 1. get(0) takes the first notification
        // posted, which assumes no other notification is shown.
        Robolectric.buildService(WeiMiDaemonService.class).create().startCommand(0, 1);
        Notification shown = shadowOf(nm).getAllNotifications().get(0);

        // With checkActivities on, Robolectric rejects starting an activity the manifest does not
        // declare.
        shadowOf(app).checkActivities(true);
        // Sending the content PendingIntent starts the tip screen recorded below.
        shown.contentIntent.send();
        assertEquals(ForegroundNotificationTipActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // hiding needs device admin and notification access, granted as the keep-alive screen asks
        shadowOf((DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE))
                .setActiveAdmin(new ComponentName(app, DeviceReceiver.class));
        // Android records notification access as flattened listener components in this secure
        // setting.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app, ProtectedNotificationListenerService.class).flattenToString());
        Robolectric.buildActivity(KeepAliveActivity.class).setup().get().findViewById(R.id.nextBut).performClick();
        // Hiding happens off the calling thread, so TestApps.waitFor polls until no notification
        // remains.
        TestApps.waitFor(() -> shadowOf(nm).getAllNotifications().isEmpty());

        Robolectric.buildActivity(SettingActivity.class).setup().get().findViewById(R.id.notificationTipItem).performClick();
        // Settings shows the notification again, and exactly one notification is expected.
        TestApps.waitFor(() -> shadowOf(nm).getAllNotifications().size() == 1);
    }
}
