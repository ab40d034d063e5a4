/*
 * Shows a tip screen whose title includes the app's name, and closes when the top area is tapped.
 */
package com.elrolix.secret.applock.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.elrolix.secret.calculator.R;
import com.elrolix.secret.base.util.AppHelper;

public class AppLockPermissionTipActivity extends Activity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alk_permission_tip_activity);
        TextView titleTV = (TextView) findViewById(R.id.titleTV);
        // turn_on_tip is formatted with the current app name as its argument.
        titleTV.setText(getString(R.string.turn_on_tip, AppHelper.getAppName(this)));
        findViewById(R.id.topView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
