/*
 * Runs with a plain Application, so TestApps.startApp supplies the start-up work. It installs two
 * apps, records the chat app in the app-lock list and waits until its row can be read through the
 * content provider, then marks it notification-protected and waits for that too. Then it posts one
 * notification per app to a ProtectedNotificationListenerService and checks that only the notes
 * notification stays active and that the app itself posted a notification whose text is
 * received_new_messages.
 */
package com.elrolix.secret.applock.notification;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.database.Cursor;
import android.service.notification.StatusBarNotification;

import com.elrolix.secret.applock.TestApps;
import com.elrolix.secret.applock.database.AppListTable;
import com.elrolix.secret.applock.database.AppLockDao;
import com.elrolix.secret.calculator.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.Callable;

/**
 * Turning notification protection on for an app hides its notifications behind a generic one;
 * other apps' notifications stay.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ProtectedNotificationTest {

    @Test
    public void protectedAppNotificationIsReplaced() {
        final Context ctx = RuntimeEnvironment.getApplication();
        TestApps.startApp();
        TestApps.install(ctx, TestApps.CHAT, "Chat");
        TestApps.install(ctx, TestApps.NOTES, "Notes");
        // as the package receiver does on install (getAppList may answer from its process cache)
        AppLockDao.addInstalledApp(ctx, TestApps.CHAT);
        TestApps.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Queried through the content resolver, the row is seen only once the background
                // write has landed; each poll closes its cursor.
                Cursor c = ctx.getContentResolver().query(AppListTable.CONTENT_URI, null,
                        AppListTable.COLUMN_PACKAGE_NAME + "=?", new String[]{TestApps.CHAT}, null);
                try {
                    return c != null && c.getCount() > 0;
                } finally {
                    if (c != null) c.close();
                }
            }
        });
        AppLockDao.setNotificationProtected(ctx, TestApps.CHAT, true);
        TestApps.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppLockDao.getNotificationProtectedPackages(ctx).contains(TestApps.CHAT);
            }
        });

        ProtectedNotificationListenerService service =
                Robolectric.buildService(ProtectedNotificationListenerService.class).create().get();
        post(service, TestApps.CHAT, "Secret message");
        StatusBarNotification notes = post(service, TestApps.NOTES, "Shopping list");

        StatusBarNotification[] active = service.getActiveNotifications();
        // Only one active notification remains: the chat one was removed while the notes one was
        // kept.
        assertEquals(1, active.length);
        assertEquals(notes.getKey(), active[0].getKey());

        NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        // get(0) is taken as the app's own replacement notification, the first one posted to the
        // manager in this test.
        Notification shown = shadowOf(nm).getAllNotifications().get(0);
        assertEquals(ctx.getString(R.string.received_new_messages),
                shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    private static StatusBarNotification post(ProtectedNotificationListenerService service,
            String packageName, String text) {
        Notification n = new Notification.Builder(RuntimeEnvironment.getApplication(), "default")
                .setContentText(text).setSmallIcon(R.drawable.ic_notification_small).build();
        // Both notifications use id 1 and a null tag, so their keys differ only by package.
        StatusBarNotification sbn = new StatusBarNotification(packageName, packageName, 1, null,
                android.os.Process.myUid(), 0, 0, n, android.os.Process.myUserHandle(),
                System.currentTimeMillis());
        // Registering it as active before onNotificationPosted makes it part of
        // getActiveNotifications, which the test reads afterwards.
        shadowOf(service).addActiveNotification(sbn);
        service.onNotificationPosted(sbn);
        return sbn;
    }
}
