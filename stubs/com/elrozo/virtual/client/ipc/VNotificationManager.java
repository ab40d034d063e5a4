// Stand-in for the VirtualApp engine's com.lody.virtual.client.ipc.VNotificationManager (renamed
// com.elrozo.virtual): per hosted package notification switch, kept in the engine's own preferences.
package com.elrozo.virtual.client.ipc;

import android.content.Context;
import android.content.SharedPreferences;

import com.elrozo.virtual.client.core.VirtualCore;

public class VNotificationManager {
    private static final VNotificationManager INSTANCE = new VNotificationManager();

    public static VNotificationManager get() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return VirtualCore.get().getContext().getSharedPreferences("va_notifications", Context.MODE_PRIVATE);
    }

    public void setNotificationsEnabledForPackage(String packageName, boolean enable, int userId) {
        prefs().edit().putBoolean(userId + ":" + packageName, enable).apply();
    }

    public boolean areNotificationsEnabledForPackage(String packageName, int userId) {
        return prefs().getBoolean(userId + ":" + packageName, true);
    }
}
