/*
 * Shows the uninstall protection tip layout and closes as soon as the view with id topView is
 * tapped; DeviceAdminManager starts it shortly after opening the system admin screen.
 */
package com.elrolix.secret.common.device;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.elrolix.secret.calculator.R;

/**
 * Tip screen about uninstall protection; tapping the top view closes it
 */

public class UninstallProtectedTipActivity extends Activity {


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.uninstall_tip_activity);

        findViewById(R.id.topView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }



}
