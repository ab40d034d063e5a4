/*
 * Guide screen offering to set up backup. Going on to backup opens BackupActivity, turns off the
 * sync-guide preference and closes this screen. The "later" and back taps only close it, leaving
 * the preference as it was.
 */
package com.elrolix.secret.setting;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import butterknife.OnClick;

import com.elrolix.secret.base.preference.Preferences;
import com.elrolix.secret.calculator.R;
import com.elrolix.secret.common.ui.ToolbarActivity;

public class BackupTipActivity extends ToolbarActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.backup_tip_activity);
    }

    @OnClick(R.id.actionBtn)
    public void onJumpBackupClicked(View view) {
        // Opening the backup screen is the only path here that clears the guide flag; the other
        // buttons only call finish.
        Intent intent = new Intent(this, BackupActivity.class);
        startActivity(intent);

        // Written after startActivity and before finish, so the flag is off by the time this
        // screen is gone.
        Preferences.putBoolean("key_show_sync_guide", false);
        finish();
    }

    @OnClick(R.id.setLaterTV)
    public void onSetLaterClicked(View view) {
        finish();
    }

    @OnClick(R.id.backIV)
    public void onBackClicked(View view) {
        finish();
    }

    /**
     * Overrides the base-class hook to return false for this screen.
     */
    @Override
    protected boolean restartAfterCrash() {
        return false;
    }
}
