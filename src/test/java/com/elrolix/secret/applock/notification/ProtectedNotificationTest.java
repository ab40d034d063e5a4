package com.elrolix.secret.applock.notification;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.service.notification.StatusBarNotification;

import com.elrolix.secret.applock.TestApps;
import com.elrolix.secret.applock.database.AppLockDao;
import com.elrolix.secret.base.util.AppHelper;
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
        AppHelper.init((Application) ctx);
        TestApps.install(ctx, TestApps.CHAT, "Chat");
        TestApps.install(ctx, TestApps.NOTES, "Notes");
        AppLockDao.getAppList(ctx);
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
        assertEquals(1, active.length);
        assertEquals(notes.getKey(), active[0].getKey());

        NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(nm).getAllNotifications().get(0);
        assertEquals(ctx.getString(R.string.received_new_messages),
                shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    private static StatusBarNotification post(ProtectedNotificationListenerService service,
            String packageName, String text) {
        Notification n = new Notification.Builder(RuntimeEnvironment.getApplication(), "default")
                .setContentText(text).setSmallIcon(R.drawable.ic_notification_small).build();
        StatusBarNotification sbn = new StatusBarNotification(packageName, packageName, 1, null,
                android.os.Process.myUid(), 0, 0, n, android.os.Process.myUserHandle(),
                System.currentTimeMillis());
        shadowOf(service).addActiveNotification(sbn);
        service.onNotificationPosted(sbn);
        return sbn;
    }
}
