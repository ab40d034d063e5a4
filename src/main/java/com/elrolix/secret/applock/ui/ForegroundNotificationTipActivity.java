/*
 * Shows only a non-cancelable dialog explaining the foreground notification. Cancel closes the
 * activity, and the positive button opens KeepAliveActivity before closing it.
 */
package com.elrolix.secret.applock.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.elrolix.secret.calculator.R;
import com.elrolix.secret.common.utils.DialogUtils;

public class ForegroundNotificationTipActivity extends Activity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.dlg_title_info);
        builder.setMessage(getString(R.string.foreground_notification_tip));
        // Back and outside taps are ignored, so the activity ends only through one of the two
        // buttons; without this a dismissed dialog would leave a blank activity open.
        builder.setCancelable(false);
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        builder.setPositiveButton(R.string.hide_notification, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(ForegroundNotificationTipActivity.this, KeepAliveActivity.class);
                startActivity(intent);
                finish();
            }
        });
        AlertDialog dialog = builder.show();
        DialogUtils.adjustLineSpacing(dialog);
    }
}
