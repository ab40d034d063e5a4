/*
 * Listener service that removes notifications posted by protected packages and posts a neutral
 * replacement showing only the app's icon, its label and a generic new-messages text. The
 * replacement reuses the original tap and delete intents. The protected set is loaded from
 * AppLockDao in onCreate and reloaded on every local broadcast with the status-changed action; the
 * receiver is registered in onCreate and unregistered in onDestroy. Replacements carry an extras
 * flag, and onNotificationPosted returns early on them. Every other posted notification and every
 * removed one sends a broadcast asking for the daemon service to start.
 */
package com.elrolix.secret.applock.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;

import com.elrolix.secret.applock.R;
import com.elrolix.secret.applock.database.AppLockDao;
import com.elrolix.secret.base.log.Logger;

import java.util.HashSet;
import java.util.Set;

/**
 * 通知受保护服务
 */
public class ProtectedNotificationListenerService extends NotificationListenerService {

    /**
     * Extras key set on every replacement; onNotificationPosted reads it to recognise this
     * service's own posts.
     */
    private static final String FAKE_NOTIFICATION_KEY = "key_is_fake_notification";

    /**
     * Channel id for replacements, needed from Android 8 as noted below.
     */
    private static final String FAKE_CHANNEL_ID = "protected_notification";

    private StatusChangeReceiver statusReceiver;
    /**
     * Starts empty, so contains() works before the first load; later loads swap in the whole set
     * returned by AppLockDao.
     */
    private Set<String> interceptedPackages = new HashSet<>();

    @Override
    public void onCreate() {
        super.onCreate();

        loadInterceptedPackages();
        statusReceiver = new StatusChangeReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.elrolix.secret.action.notification.status.changed");
        LocalBroadcastManager.getInstance(this).registerReceiver(statusReceiver, intentFilter);
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        Notification notification = sbn.getNotification();
        // This early return also skips the daemon request for replacement notifications.
        if (notification.extras != null && notification.extras.getBoolean(FAKE_NOTIFICATION_KEY)) {
            Logger.debug("Ignore fake notification");
            return;
        }

        // The match is on the exact package name of the posting app.
        if (interceptedPackages.contains(sbn.getPackageName())) {
            // Cancelling by key removes the original from the status bar before the replacement is
            // posted.
            cancelNotification(sbn.getKey());
            Logger.debug("Intercept notification from " + sbn.getPackageName());

            showFakeNotification(sbn.getPackageName(), notification);
        }

        requestDaemonStart();
    }

    private void showFakeNotification(String packageName, Notification originNotification) {
        try {
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            ApplicationInfo appInfo = getPackageManager().getApplicationInfo(packageName, 0);
            // From Android 8 a notification without a channel is dropped.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Creating a channel with an id that already exists does not add a second channel,
                // so this call runs on every interception.
                manager.createNotificationChannel(new NotificationChannel(FAKE_CHANNEL_ID,
                        getString(R.string.received_new_messages), NotificationManager.IMPORTANCE_DEFAULT));
            }
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, FAKE_CHANNEL_ID);
            // loadIcon can return an adaptive or vector drawable, which toBitmap draws onto a
            // bitmap.
            builder.setLargeIcon(toBitmap(appInfo.loadIcon(getPackageManager())));
            builder.setSmallIcon(R.drawable.ic_notification_small);
            // Appending "" turns the CharSequence label into a String.
            builder.setContentTitle(appInfo.loadLabel(getPackageManager()) + "");
            builder.setContentText(getString(R.string.received_new_messages));

            // This flag is what the check at the top of onNotificationPosted reads to skip the
            // replacement.
            Bundle extras = new Bundle();
            extras.putBoolean(FAKE_NOTIFICATION_KEY, true);
            builder.setExtras(extras);
            builder.setAutoCancel(true);

            // The original PendingIntents are reused, so tapping or dismissing the replacement
            // fires what the original would have; either may be null.
            builder.setContentIntent(originNotification.contentIntent);
            builder.setDeleteIntent(originNotification.deleteIntent);

            // The id comes from the package name's hashCode, so a new interception from the same
            // package replaces that package's earlier replacement instead of adding a second
            // entry.
            manager.notify(packageName.hashCode(), builder.build());
        } catch (PackageManager.NameNotFoundException e) {
            // ignore
        }
    }

    /**
     * Adaptive and vector icons are no BitmapDrawable, so every icon is drawn onto a bitmap.
     */
    private static Bitmap toBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // getIntrinsicWidth and getIntrinsicHeight return -1 when a drawable has no size; Math.max
        // turns that into 1, so createBitmap gets a 1×1 size instead of an invalid one.
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // A drawable draws only inside its bounds, so the bounds are set to the full bitmap before
        // drawing.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        // Removals also ask for the daemon start, so both posting and removal send this broadcast.
        requestDaemonStart();
    }

    private void requestDaemonStart() {
        // Sent as an implicit broadcast with no target package.
        Intent intent = new Intent();
        intent.setAction("com.elrolix.secret.action.start.daemon.service");
        sendBroadcast(intent);
    }

    private void loadInterceptedPackages() {
        // The DAO result replaces the current set; this runs in onCreate and on each status
        // broadcast.
        interceptedPackages = AppLockDao.getNotificationProtectedPackages(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The null check and the reset make a second onDestroy skip unregistering.
        if (statusReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(statusReceiver);
            statusReceiver = null;
        }
    }

    /**
     * Registered with LocalBroadcastManager, so it only gets broadcasts sent inside this app, on
     * the main thread, and reloads the whole set each time.
     */
    private class StatusChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadInterceptedPackages();
        }
    }
}
