package com.elrolix.secret.dial.notify;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.elrolix.secret.base.preference.Preferences;
import com.elrolix.secret.calculator.R;
import com.elrolix.secret.dial.calls.CallGroup;

import java.util.List;

/**
 * The missed-call notification. Calls from private contacts are announced without name or number.
 * Viewing the dialer marks the calls as seen, so only newer ones are announced next time.
 */
public class DialNotifier {

    private static final String CHANNEL_ID = "dial_missed_call";
    private static final int NOTIFICATION_ID = 0x0d1a1;
    private static final String KEY_LAST_VIEW_TIME = "key_last_view_missing_call_time";

    private DialNotifier() {
    }

    public static void showMissingCallNotification(Context context, List<CallGroup.CallLogEntry> calls, boolean isPrivate) {
        if (calls == null || calls.isEmpty()) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.dial_missed_call_channel), NotificationManager.IMPORTANCE_DEFAULT));
        }
        String text = isPrivate ? context.getString(R.string.dial_missed_call_private)
                : context.getString(R.string.dial_missed_call_from, calls.get(0).getDisplayName());
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.dial_ic_missed_call)
                .setContentTitle(context.getString(R.string.dial_missed_call_title, calls.size()))
                .setContentText(text)
                .setAutoCancel(true);
        if (launch != null) {
            builder.setContentIntent(PendingIntent.getActivity(context, 0, launch,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        manager.notify(NOTIFICATION_ID, builder.build());
    }

    public static void markMissingCallViewed(Context context) {
        Preferences.putLong(KEY_LAST_VIEW_TIME, System.currentTimeMillis());
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(NOTIFICATION_ID);
        }
    }
}
