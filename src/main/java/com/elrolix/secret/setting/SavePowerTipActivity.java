/*
 * Prompts the user to turn on an accessibility service and closes once it is on. The action button
 * opens the system accessibility settings, starts the shared PermissionGrantPoller with this
 * activity as its callback, and starts a tip screen 700 ms later. When the poller reports back,
 * onPermissionResult starts this activity again. Its onResume then sees the enabled status,
 * returns RESULT_OK and finishes, and onDestroy stops the poller.
 */
package com.elrolix.secret.setting;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import butterknife.OnClick;

import com.elrolix.secret.applock.util.AccessibilityHelper;
import com.elrolix.secret.applock.util.PermissionGrantPoller;
import com.elrolix.secret.applock.ui.AppLockPermissionTipActivity;
import com.elrolix.secret.base.util.AppHelper;
import com.elrolix.secret.calculator.R;
import com.elrolix.secret.common.ui.ToolbarActivity;

public class SavePowerTipActivity extends ToolbarActivity implements PermissionGrantPoller.PermissionCallback {


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.save_power_tip_activity);
    }

    @Override
    protected boolean restartAfterCrash() {
        return false;
    }

    @OnClick(R.id.actionBtn)
    public void onOpenAccessibilityClicked(View v) {
        // Polling and the tip start only when the settings screen was actually opened; otherwise
        // the tap does nothing.
        if (AccessibilityHelper.openAccessibilitySettings(this)) {
            PermissionGrantPoller.getInstance(this).startChecking(PermissionGrantPoller.FLAG_ACCESSIBILITY_SERVICE, this);
            // The tip activity is started 700 ms after the settings screen was launched, so it
            // opens above it.
            AppHelper.runOnMainThreadDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(SavePowerTipActivity.this, AppLockPermissionTipActivity.class);
                    startActivity(intent);
                }
            }, 700L);

        }
    }

    @OnClick(R.id.setLaterTV)
    public void onSetLaterClicked(View v) {
        finish();
    }

    @OnClick(R.id.backIV)
    public void onBackClicked(View v) {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, including the return from settings, so the screen closes with
        // RESULT_OK as soon as the service is reported on.
        if (AccessibilityHelper.loadStatus()) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The poller is a shared instance, so it is stopped whenever this screen goes away,
        // whether or not polling was ever started.
        PermissionGrantPoller.getInstance(this).stopChecking();
    }

    @Override
    public void onPermissionResult(int resultCode) {
        // The result code is ignored, and startActivity is posted to the main thread rather than
        // run on the callback's thread.
        AppHelper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(SavePowerTipActivity.this, SavePowerTipActivity.class);
                startActivity(intent);
            }
        });
    }
}
