/*
 * Introduces the break-in feature and, when the start button is pressed, makes sure both
 * storage-write and camera permissions are held before opening the break-in list. With both
 * granted it goes straight on. Otherwise a dialog explains why, and OK starts the permission
 * request, whose all-granted callback continues the same way. Cancel only closes the dialog.
 */
package com.elrolix.secret.breakin.ui;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import butterknife.OnClick;

import com.elrolix.secret.analytics.EventLogger;
import com.elrolix.secret.base.permission.NoOpPermissionCallback;
import com.elrolix.secret.base.permission.PermissionUtils;
import com.elrolix.secret.base.preference.Preferences;
import com.elrolix.secret.calculator.R;
import com.elrolix.secret.common.ui.ToolbarActivity;
import com.elrolix.secret.common.utils.DialogUtils;

public class BreakInGuideActivity extends ToolbarActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bk_guide_activity);
    }

    @OnClick(R.id.nextBut)
    public void onStartClicked(View v) {
        if (PermissionUtils.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)) {
            startBreakIn();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.dlg_title_info);
            builder.setMessage(R.string.bk_permission_tip);
            builder.setNegativeButton(android.R.string.cancel, null);
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    requestPermissions();
                }
            });
            // The dialog is shown first, and its line spacing is then adjusted on the shown
            // instance.
            DialogUtils.adjustLineSpacing(builder.show());
        }
    }

    private void requestPermissions() {
        // Only the all-granted outcome is handled here; any other result is left to
        // NoOpPermissionCallback.
        PermissionUtils.requestPermissions(this, new NoOpPermissionCallback() {
            @Override
            public void onAllPermissionsGranted() {
                super.onAllPermissionsGranted();
                startBreakIn();
            }
        }, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA});
    }

    /**
     * Opens the list and finishes the guide, so Back does not return to it, then turns off
     * key_show_breakin_tip and logs the enable event.
     */
    private void startBreakIn() {
        startActivity(new Intent(this, BreakInActivity.class));
        finish();
        Preferences.putBoolean("key_show_breakin_tip", false);
        EventLogger.logEvent(getString(R.string.flurry_BreakIn_100_enable_intruder_capture));
    }

    @OnClick(R.id.backIV)
    public void onBackClicked(View v) {
        finish();
    }

    @Override
    protected boolean restartAfterCrash() {
        return false;
    }
}
