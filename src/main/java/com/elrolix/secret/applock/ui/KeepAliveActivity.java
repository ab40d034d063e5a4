/*
 * Walks the user through granting device admin and notification access. onCreate starts
 * PermissionGrantPoller for whichever permissions are missing, and the poller's callback starts
 * this activity again. Each onResume marks granted items as completed and decides whether the
 * action button is enabled. The action turns off the notification-protection preference, stops the
 * foreground service and closes the screen. finish reports RESULT_OK when the button is enabled,
 * and otherwise logs which permissions are still missing.
 */
package com.elrolix.secret.applock.ui;

import android.content.Intent;
import com.elrolix.secret.common.utils.Toaster;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.elrolix.secret.analytics.EventLogger;
import com.elrolix.secret.applock.notification.NotificationAccessUtil;
import com.elrolix.secret.applock.ui.widget.PermissionNavigationItemView;
import com.elrolix.secret.applock.util.LockController;
import com.elrolix.secret.applock.util.PermissionGrantPoller;
import com.elrolix.secret.base.preference.Preferences;
import com.elrolix.secret.base.util.AppHelper;
import com.elrolix.secret.calculator.R;
import com.elrolix.secret.common.device.DeviceAdminManager;
import com.elrolix.secret.common.ui.ToolbarActivity;

import java.util.HashMap;
import java.util.Map;

public class KeepAliveActivity extends ToolbarActivity implements PermissionGrantPoller.PermissionCallback {

    @BindView(R.id.nextBut)
    TextView mActionTV;

    @BindView(R.id.notificationItemView)
    PermissionNavigationItemView mNotificationItemView;

    @BindView(R.id.uninstallItemView)
    PermissionNavigationItemView mAvoidUninstallItemView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alk_keep_alive_navigation_activity);
        setToolbarTitle(getString(R.string.advanced_setting));
        // Bit mask of missing permissions: with admin active and the listener disabled it is
        // FLAG_NOTIFICATION alone, and with both granted 0 is passed.
        int flag = 0;
        if (!DeviceAdminManager.getInstance(this).isAdminActive()) {
            flag |= PermissionGrantPoller.FLAG_DEVICE_ADMIN;
        }
        if (!NotificationAccessUtil.isNotificationListenerEnabled(this)) {
            flag |= PermissionGrantPoller.FLAG_NOTIFICATION;
        }
        PermissionGrantPoller.getInstance(this).startChecking(flag, this);
        EventLogger.logEvent(getString(R.string.flurry_AppLock_106_enter_keep_alive));
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshPermissionItems();
    }

    private void refreshPermissionItems() {
        if (DeviceAdminManager.getInstance(this).isAdminActive()) {
            mAvoidUninstallItemView.markCompleted();
        }

        if (NotificationAccessUtil.isNotificationListenerEnabled(this)) {
            mNotificationItemView.markCompleted();
        }
        // Enabled when both permissions are granted, or on API level 24 and below whatever is
        // granted; for example, on API 26 with only admin active the button stays disabled.
        mActionTV.setEnabled(isProtectionComplete() || Build.VERSION.SDK_INT <= 24);
    }

    @OnClick(R.id.uninstallItemView)
    public void onAvoidUninstallItemClicked(View view) {
        DeviceAdminManager.getInstance(this).activateIfInactive(this);
    }

    @OnClick(R.id.notificationItemView)
    public void onNotificationItemClicked(View view) {
        if (!NotificationAccessUtil.isNotificationListenerEnabled(this)) {
            NotificationAccessUtil.openNotificationAccessSettings(this);
        }
    }

    @OnClick(R.id.nextBut)
    public void onHideIconClicked(View view) {
        Preferences.putBoolean(getString(R.string.nt_key_enabled_notification_protected), false);
        LockController.stopForegroundService(this);
        finish();
        Toaster.makeText(this, getString(R.string.notification_bar_icon_is_hidden), Toast.LENGTH_SHORT).show();
        EventLogger.logEvent(getString(R.string.flurry_AppLock_106_1_enable_keep_alive_complete));
    }

    private boolean isProtectionComplete() {
        return NotificationAccessUtil.isNotificationListenerEnabled(this) && DeviceAdminManager.getInstance(this).isAdminActive();
    }

    /**
     * Hands the restart to the main thread before starting the activity, which brings this screen
     * back after the permission changes in settings.
     */
    @Override
    public void onPermissionResult(int permType) {
        AppHelper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                restartActivity();
            }
        });
    }

    private void restartActivity() {
        Intent intent = new Intent(this, getClass());
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stop Checking
        PermissionGrantPoller.getInstance(this).stopChecking();
    }

    /**
     * RESULT_OK depends on the button's enabled state as last set by refreshPermissionItems. When
     * it is disabled, an incomplete-setting event is logged after finishing.
     */
    @Override
    public void finish() {
        if (mActionTV.isEnabled()) {
            setResult(RESULT_OK);
        }
        super.finish();
        if (!mActionTV.isEnabled()) {
            Map<String, String> param = new HashMap<>();
            param.put("reason", buildIncompleteReason());
            EventLogger.logEvent(getString(R.string.flurry_error_AppLock_100_UnComplete_AppLock_setting), param);
        }
    }

    /**
     * Lists the missing permissions separated by commas and trims the trailing comma: with both
     * missing, "notification,adminActive," becomes "notification,adminActive"; with none missing
     * the buffer is empty and "" is returned.
     */
    private String buildIncompleteReason() {
        StringBuffer sb = new StringBuffer();
        if (!NotificationAccessUtil.isNotificationListenerEnabled(this)) {
            sb.append("notification,");
        }
        if (!DeviceAdminManager.getInstance(this).isAdminActive()) {
            sb.append("adminActive,");
        }
        if (sb.length() > 1) {
            return sb.substring(0, sb.length() - 1);
        }
        return "";
    }
}
