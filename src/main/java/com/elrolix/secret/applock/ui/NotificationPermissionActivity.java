/*
 * Asks the user to enable notification listener access. The button opens the system settings and
 * starts PermissionGrantPoller, whose callback starts this activity again. On every resume with
 * access enabled, the screen logs completion, returns RESULT_OK and finishes. onDestroy stops the
 * poller.
 */
package com.elrolix.secret.applock.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import butterknife.OnClick;

import com.elrolix.secret.analytics.EventLogger;
import com.elrolix.secret.calculator.R;
import com.elrolix.secret.applock.notification.NotificationAccessUtil;
import com.elrolix.secret.applock.util.PermissionGrantPoller;
import com.elrolix.secret.base.util.AppHelper;
import com.elrolix.secret.common.ui.ToolbarActivity;

public class NotificationPermissionActivity extends ToolbarActivity implements PermissionGrantPoller.PermissionCallback {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alk_notification_tip_activity);
        findViewById(R.id.nextBut).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NotificationAccessUtil.openNotificationAccessSettings(NotificationPermissionActivity.this);
                // Polling for FLAG_NOTIFICATION starts after the settings screen opens.
                // onPermissionResult then brings this screen back to the front.
                PermissionGrantPoller.getInstance(NotificationPermissionActivity.this).startChecking(PermissionGrantPoller.FLAG_NOTIFICATION, NotificationPermissionActivity.this);
            }
        });
        EventLogger.logEvent(getString(R.string.flurry_AppLock_103_start_protect_notification_setting));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, including the return from the settings screen, so the result is
        // reported however the user comes back.
        if (NotificationAccessUtil.isNotificationListenerEnabled(this)) {
            EventLogger.logEvent(getString(R.string.flurry_AppLock_103_1_complete_protect_notification_setting));
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PermissionGrantPoller.getInstance(this).stopChecking();
    }

    /**
     * Hands the relaunch to the main thread, then starts this activity again so the user returns
     * here and onResume can check access.
     */
    @Override
    public void onPermissionResult(int permType) {
        AppHelper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(NotificationPermissionActivity.this, NotificationPermissionActivity.class);
                startActivity(intent);
            }
        });
    }

    @OnClick(R.id.backIV)
    public void onBackClicked(View view) {
        finish();
    }

    @Override
    protected boolean restartAfterCrash() {
        return false;
    }
}
