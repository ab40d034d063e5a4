/*
 * Polls every 100 ms on a background HandlerThread until each requested permission is granted,
 * calling back once per flag as it turns on. startChecking replaces the pending bit mask and
 * callback and posts the first check. checkPermissions clears each granted bit and reposts itself
 * while any bit remains. stopChecking removes queued checks and ends the thread, which
 * startChecking recreates when needed.
 */
package com.elrolix.secret.applock.util;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.elrolix.secret.applock.notification.NotificationAccessUtil;
import com.elrolix.secret.applock.service.UsageHelper;
import com.elrolix.secret.common.device.DeviceAdminManager;
import com.elrolix.secret.floatwindow.FloatWindowManager;

public class PermissionGrantPoller {

    public final static int FLAG_USAGE_ACCESS = 1;
    public final static int FLAG_OVERLAY = 1 << 1;
    public final static int FLAG_NOTIFICATION = 1 << 2;
    public final static int FLAG_DEVICE_ADMIN = 1 << 3;
    /**
     * Value 32; it is satisfied by the same usage-access check as FLAG_USAGE_ACCESS.
     */
    public final static int FLAG_USAGE_STATS = 1 << 5;
    /**
     * The accessibility service has a bit of its own; sharing bit 8 with device admin let either
     * grant answer for the other.
     */
    public final static int FLAG_ACCESSIBILITY_SERVICE = 1 << 4;

    private Context appContext;
    private HandlerThread thread;
    private Handler handler;
    private static final int HANDLER_DELAY_MS = 100;
    private PermissionCallback callback;
    /**
     * Bit mask of the flags still awaited; for example, 1 | 2 = 3 waits for usage access and
     * overlay.
     */
    private int pendingFlags;
    public static volatile PermissionGrantPoller instance;

    public interface PermissionCallback {
        void onPermissionResult(int flag);
    }

    private void checkPermissions() {
        // Without a callback the poll ends, because nothing reposts it.
        if (callback == null) return;
        if ((pendingFlags & FLAG_USAGE_ACCESS) == FLAG_USAGE_ACCESS && UsageHelper.hasUsageAccess(appContext)) {
            callback.onPermissionResult(FLAG_USAGE_ACCESS);
            pendingFlags = pendingFlags & ~FLAG_USAGE_ACCESS;
        }
        if ((pendingFlags & FLAG_OVERLAY) == FLAG_OVERLAY && FloatWindowManager.canShowFloatWindow(appContext)) {
            callback.onPermissionResult(FLAG_OVERLAY);
            pendingFlags = pendingFlags & ~FLAG_OVERLAY;
        }
        if ((pendingFlags & FLAG_NOTIFICATION) == FLAG_NOTIFICATION && NotificationAccessUtil.isNotificationListenerEnabled(appContext)) {
            callback.onPermissionResult(FLAG_NOTIFICATION);
            pendingFlags = pendingFlags & ~FLAG_NOTIFICATION;
        }
        if ((pendingFlags & FLAG_DEVICE_ADMIN) == FLAG_DEVICE_ADMIN && DeviceAdminManager.getInstance(appContext).isAdminActive()) {
            callback.onPermissionResult(FLAG_DEVICE_ADMIN);
            pendingFlags = pendingFlags & ~FLAG_DEVICE_ADMIN;
        }
        if ((pendingFlags & FLAG_USAGE_STATS) == FLAG_USAGE_STATS && UsageHelper.hasUsageAccess(appContext)) {
            callback.onPermissionResult(FLAG_USAGE_STATS);
            pendingFlags = pendingFlags & ~FLAG_USAGE_STATS;
        }
        // Reads the stored accessibility status rather than querying the system.
        if ((pendingFlags & FLAG_ACCESSIBILITY_SERVICE) == FLAG_ACCESSIBILITY_SERVICE && AccessibilityHelper.loadStatus()) {
            callback.onPermissionResult(FLAG_ACCESSIBILITY_SERVICE);
            pendingFlags = pendingFlags & ~FLAG_ACCESSIBILITY_SERVICE;
        }
        // Rescheduling stops once all bits are clear, or after stopChecking has nulled the
        // handler.
        if (pendingFlags > 0 && handler != null) {
            handler.sendEmptyMessageDelayed(0, HANDLER_DELAY_MS);
        }

    }

    public static PermissionGrantPoller getInstance(Context context) {
        if (instance == null) {
            synchronized (PermissionGrantPoller.class) {
                if (instance == null) {
                    instance = new PermissionGrantPoller(context);
                }
            }
        }
        return instance;
    }

    public PermissionGrantPoller(Context context) {
        this.appContext = context.getApplicationContext();
        startThread();
    }

    public void startChecking(int flags, PermissionCallback callback) {
        this.pendingFlags = flags;
        this.callback = callback;
        if (thread == null) {
            startThread();
        }
        // One immediate check; later ones are delayed by HANDLER_DELAY_MS.
        handler.sendEmptyMessage(0);
    }

    public void stopChecking() {
        if (thread != null) {
            // Queued checks are dropped before the looper quits.
            handler.removeMessages(0);
            thread.quit();
            thread = null;
            handler = null;
        }
    }

    private void startThread() {
        thread = new HandlerThread("PermissionCheck");
        thread.start();
        // Every message runs checkPermissions on this worker thread, so callbacks arrive off the
        // main thread.
        handler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                checkPermissions();
            }
        };
    }

}
