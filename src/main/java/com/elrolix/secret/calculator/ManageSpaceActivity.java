/*
 * Puts the data-wipe screen behind the password flow of UnlockActivity. onPasswordEntered, which
 * overrides a method of that base class, opens ClearDataTransparentActivity and closes this one.
 * If no password is stored for the current lock type, a dialog appears instead: it can cancel, or
 * it can open LockScreenActivity so the user can set one. Both choices finish this activity.
 */
package com.elrolix.secret.calculator;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.elrolix.secret.common.utils.DialogUtils;
import com.elrolix.secret.setting.LockScreenActivity;
import com.elrolix.secret.unlock.PasswordHelper;
import com.elrolix.secret.unlock.UnlockActivity;

public class ManageSpaceActivity extends UnlockActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only a password saved under the currently selected lock type counts. A password stored
        // under a different lock type still brings up the error dialog.
        if (!PasswordHelper.hasPasswordForKey(this, PasswordHelper.getLockType(this))) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.dlg_title_error);
            builder.setMessage(R.string.manager_space_tip);
            builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            builder.setPositiveButton(R.string.go_setting, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(ManageSpaceActivity.this, LockScreenActivity.class);
                    startActivity(intent);
                    finish();
                }
            });
            AlertDialog dialog = builder.show();
            DialogUtils.adjustLineSpacing(dialog);
        }
    }

    @Override
    public void onPasswordEntered(String password) {
        Intent intent = new Intent(ManageSpaceActivity.this,
                ClearDataTransparentActivity.class);
        startActivity(intent);
        finish();
        // Passing 0, 0 turns off the transition animation, so the switch to
        // ClearDataTransparentActivity happens with no visible slide or fade.
        overridePendingTransition(0, 0);
    }
}
