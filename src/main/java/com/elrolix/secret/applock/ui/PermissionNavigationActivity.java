/*
 * Guides the user through the four app-locking setup steps: usage access, overlay permission, a
 * pattern password and a PIN password. onCreate builds a bit mask of the missing permissions and
 * hands it, with this activity as callback, to the shared PermissionGrantPoller.
 * onPermissionResult then starts this activity class again so the screen comes back after a grant.
 * Each onResume re-marks the finished steps and enables the next button only when LockController
 * reports all permissions, and that button ends the screen with RESULT_OK. finish logs which steps
 * are still open when the button is disabled, and onDestroy stops the poller.
 */
package com.elrolix.secret.applock.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.elrolix.secret.common.utils.Toaster;
import com.elrolix.secret.applock.service.UsageHelper;
import com.elrolix.secret.applock.ui.widget.PermissionNavigationItemView;
import com.elrolix.secret.applock.util.LockController;
import com.elrolix.secret.applock.util.PermissionGrantPoller;
import com.elrolix.secret.base.util.AppHelper;
import com.elrolix.secret.calculator.R;
import com.elrolix.secret.analytics.EventLogger;
import com.elrolix.secret.common.ui.ToolbarActivity;
import com.elrolix.secret.common.utils.DialogUtils;
import com.elrolix.secret.floatwindow.FloatWindowManager;
import com.elrolix.secret.unlock.CreateOrChangePWDActivity;
import com.elrolix.secret.unlock.PasswordHelper;

import java.util.HashMap;
import java.util.Map;

public class PermissionNavigationActivity extends ToolbarActivity implements PermissionGrantPoller.PermissionCallback {

    @BindView(R.id.usageItemView)
    PermissionNavigationItemView mUsageItemView;

    @BindView(R.id.overlayItemView)
    PermissionNavigationItemView mOverlayItemView;

    @BindView(R.id.patternItemView)
    PermissionNavigationItemView mPatternItemView;

    @BindView(R.id.PINItemView)
    PermissionNavigationItemView mPINItemView;

    @BindView(R.id.nextBut)
    TextView mDownTV;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alk_permisson_navigation_activity);

        setToolbarTitle(getString(R.string.app_locking_setup));


        // bit 1: usage access missing, bit 2: overlay permission missing
        int requiredTypes = 0;

        // Each missing permission sets its own flag. For example, with usage access granted but
        // overlay missing, only FLAG_OVERLAY is passed to the poller.
        if (!UsageHelper.hasUsageAccess(this)) {
            requiredTypes |= PermissionGrantPoller.FLAG_USAGE_ACCESS;
        }

        if (!FloatWindowManager.canShowFloatWindow(this)) {
            requiredTypes |= PermissionGrantPoller.FLAG_OVERLAY;
        }

        PermissionGrantPoller.getInstance(this).startChecking(requiredTypes, this);

        EventLogger.logEvent(this.getString(R.string.flurry_AppLock_100_1_enter_AppLock_setting));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing here rather than only in onCreate picks up grants and passwords made in the
        // settings screens or the password activity the user returns from.
        refreshItemStates();
    }

    /**
     * Items are only ever marked completed here; nothing clears a mark once it is set, so a step
     * stays shown as done for the life of this view.
     */
    private void refreshItemStates() {
        if (UsageHelper.hasUsageAccess(this)) {
            mUsageItemView.markCompleted();
        }

        if (FloatWindowManager.canShowFloatWindow(this)) {
            mOverlayItemView.markCompleted();
        }

        if (PasswordHelper.hasPinPassword(getApplicationContext())) {
            mPINItemView.markCompleted();
        }

        if (PasswordHelper.hasPatternPassword(getApplicationContext())) {
            mPatternItemView.markCompleted();
        }

        // The enabled state comes from LockController, not from the four checks above. finish()
        // later reads this state to decide whether setup was left incomplete.
        mDownTV.setEnabled(LockController.hasAllPermissions(this));

        // This runs on every resume, so each resume that sees setup complete logs the completion
        // event again.
        if (mDownTV.isEnabled()) {
            EventLogger.logEvent(this.getString(R.string.flurry_AppLock_100_2_complete_AppLock_setting));
        }
    }

    @OnClick(R.id.usageItemView)
    public void onUsageItemViewClicked(View view) {
        if (!UsageHelper.hasUsageAccess(this)) {
            UsageHelper.requestUsageAccess(this);
        }
    }

    @OnClick(R.id.overlayItemView)
    public void onOverlayItemViewClicked(View view) {
        // The && short-circuits, so the overlay settings screen is tried only when the permission
        // is missing. The fallback dialog appears only when openFloatWindowSettings returns false.
        if (!FloatWindowManager.canShowFloatWindow(this) && !FloatWindowManager.openFloatWindowSettings(this)) {
            showSettingsDialog(this);

            EventLogger.logEvent(this.getString(R.string.flurry_error_AppLock_103_cant_jump_overlay));
        }
    }

    /**
     * The OK button opens the general system settings. If no activity can handle that intent, the
     * exception is caught and shown as a toast instead of crashing.
     */
    private void showSettingsDialog(final Context context) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.dlg_title_warn);
        builder.setMessage(R.string.setting_now);
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    startActivity(new Intent(Settings.ACTION_SETTINGS));
                } catch (Exception e) {
                    Toaster.makeText(context, context.getString(R.string.cant_jump_setting_activity), Toast.LENGTH_SHORT).show();
                }
            }
        });
        DialogUtils.adjustLineSpacing(builder.show());
    }

    @OnClick(R.id.patternItemView)
    public void onPatternItemViewClicked(View view) {

        // Tapping an item whose password already exists does nothing. The "key_password_type"
        // extra tells CreateOrChangePWDActivity which kind of password to create.
        if (!PasswordHelper.hasPatternPassword(getApplicationContext())) {
            Intent intent = new Intent(view.getContext(), CreateOrChangePWDActivity.class);
            intent.putExtra("key_password_type", "Pattern");
            view.getContext().startActivity(intent);
        }
    }

    @OnClick(R.id.PINItemView)
    public void onPINItemViewClicked(View view) {

        if (!PasswordHelper.hasPinPassword(getApplicationContext())) {
            Intent intent = new Intent(view.getContext(), CreateOrChangePWDActivity.class);
            intent.putExtra("key_password_type", "PIN");
            view.getContext().startActivity(intent);
        }
    }

    @OnClick(R.id.nextBut)
    public void onDownClicked(View view) {
        // The condition is checked again at click time, so RESULT_OK is set only when every
        // permission is present.
        if (LockController.hasAllPermissions(this)) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.alk_app_usage, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The tip dialog does not depend on the item id, so every menu entry shows it.
        final AlertDialog.Builder builder = new AlertDialog.Builder(PermissionNavigationActivity.this);
        builder.setTitle(R.string.usages_permission_tip_title);
        builder.setMessage(R.string.usages_permission_tip);
        builder.setPositiveButton(android.R.string.ok, null);
        DialogUtils.adjustLineSpacing(builder.show());
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The poller is a shared instance, so it is stopped here to keep it from calling back into
        // a destroyed activity.
        PermissionGrantPoller.getInstance(this).stopChecking();
    }

    /**
     * The intent has no flags, so how this start interacts with the running instance depends on
     * the activity's declared launch mode.
     */
    private void restartActivity() {
        Intent intent = new Intent(this, getClass());
        startActivity(intent);
    }

    /**
     * The poller may call from a background thread, so the restart is posted to the main thread.
     * The type argument is not used.
     */
    @Override
    public void onPermissionResult(final int type) {
        AppHelper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                restartActivity();
            }
        });
    }

    @Override
    public void finish() {
        super.finish();

        // This reads the button state set by the last refreshItemStates call, not a fresh
        // permission check.
        if (!mDownTV.isEnabled()) {
            Map<String, String> args = new HashMap<>();
            args.put("reason", buildIncompleteReason());
            EventLogger.logEvent(this.getString(R.string.flurry_error_AppLock_102_UnComplete_keep_alive), args);
        }
    }

    /**
     * Builds a comma-separated list of the unfinished steps. For example, with usage access and
     * the PIN missing, the buffer holds "usage,pin-code," and the trailing comma is cut off to
     * give "usage,pin-code". It returns "" when nothing is missing.
     */
    private String buildIncompleteReason() {
        StringBuffer buffer = new StringBuffer();
        if (!UsageHelper.hasUsageAccess(getApplicationContext())) {
            buffer.append("usage,");
        }

        if (!FloatWindowManager.canShowFloatWindow(getApplicationContext())) {
            buffer.append("float-window,");
        }

        if (!PasswordHelper.hasPatternPassword(getApplicationContext())) {
            buffer.append("pattern,");
        }

        if (!PasswordHelper.hasPinPassword(getApplicationContext())) {
            buffer.append("pin-code,");
        }

        // Every entry is longer than one character, so this test amounts to "at least one step is
        // missing".
        if (buffer.length() > 1) {
            return buffer.substring(0, buffer.length() - 1);
        }

        return "";
    }
}
