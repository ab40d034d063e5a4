/*
 * Explains the needed permissions and, when the start button is pressed, makes sure every
 * permission in PERMISSIONS is held before launching the calculator through an implicit intent. If
 * all are held it goes straight on. Otherwise it requests them and continues only from
 * onAllPermissionsGranted, so a denial leaves the user on this screen. After launching, the
 * activity finishes itself one second later.
 */
package com.elrolix.secret.dial.ui;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.View;

import butterknife.OnClick;

import com.elrolix.secret.base.permission.NoOpPermissionCallback;
import com.elrolix.secret.base.permission.PermissionUtils;
import com.elrolix.secret.common.ui.ToolbarActivity;
import com.elrolix.secret.calculator.R;

public class PermissionTipActivity extends ToolbarActivity {

    /**
     * Seven permissions, checked and requested as one set. Both paths use this same array.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_CALL_LOG, Manifest.permission.READ_CONTACTS,
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_CALL_LOG, Manifest.permission.WRITE_CONTACTS,
            Manifest.permission.CALL_PHONE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dial_permission_activity);
    }

    @OnClick(2131493027)
    public void onStartClicked(View v) {
        // The calculator screen checks the write, call and storage permissions, so they are asked
        // here too; without them it sends the user straight back (Android 8+ grants each one alone).
        if (PermissionUtils.hasPermissions(this, PERMISSIONS)) {
            openCalculatorAndFinish();
        } else {
            requestPermissions();
        }
    }

    private void requestPermissions() {
        // Only the all-granted callback is overridden. It calls super first and then launches the
        // calculator.
        PermissionUtils.requestPermissions(this, new NoOpPermissionCallback() {
            @Override
            public void onAllPermissionsGranted() {
                super.onAllPermissionsGranted();
                openCalculatorAndFinish();

            }
        }, PERMISSIONS);
    }

    private void openCalculatorAndFinish() {
        Intent intent = new Intent();
        intent.setAction("com.elrolix.secret.calculator.activities.CalculatorActivity");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        startActivity(intent);
        // finish() is posted 1000 ms later instead of being called at once. The Handler runs it on
        // the thread that created it, here the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 1000);
    }

    @Override
    protected boolean restartAfterCrash() {
        return false;
    }

    @Override
    protected boolean isInitStateRequired() {
        return true;
    }
}
