/*
 * Bound service that receives messages through a Messenger. A foreground-app message becomes a
 * lock window through UnlockPopWindowManager, and a liveness message stores the current time in
 * AccessibilityHelper.lastCheckMillis. Clients bind to it and send to the binder returned by
 * onBind.
 */
package com.elrolix.secret.applock.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.elrolix.secret.applock.util.AccessibilityHelper;
import com.elrolix.secret.applock.popwindow.UnlockPopWindowManager;
import com.elrolix.secret.base.log.Logger;

/**
 * 接收核心服务的消息并显示锁屏窗口
 */
public class AppLockLocalService extends Service {
    public static final int MSG_UPDATE_FOREGROUND = 100;
    public static final int MSG_ACCESSIBILITY_ALIVE = 101;
    /**
     * The handler is built together with the service, so messages are handled on the looper of the
     * thread that creates the service.
     */
    private final Messenger messenger = new Messenger(new MessageHandler());

    private class MessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPDATE_FOREGROUND:
                    Bundle data = msg.getData();
                    if (data != null) {
                        String pck = data.getString("key_package_name");
                        String activity = data.getString(
                                "key_activity_name");
                        handleForegroundApp(pck, activity);
                    }
                    break;
                case MSG_ACCESSIBILITY_ALIVE:
                    AccessibilityHelper.lastCheckMillis = System.currentTimeMillis();
                    Logger.debug("update receive accessibility time");
                    break;
                default:
                    break;
            }
        }

    }

    private void handleForegroundApp(String pck, String activity) {
        // A missing or empty package name is logged and dropped; a null or empty activity name is
        // still passed on.
        if (TextUtils.isEmpty(pck)) {
            Logger.error("receive core service message, but value is null");
            return;
        }
        UnlockPopWindowManager.getInstance(this).showLockWindow(pck, activity);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }
}
