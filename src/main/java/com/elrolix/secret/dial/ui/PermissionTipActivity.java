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

/**
 * Asks for the permissions the dial feature needs and opens the calculator once they are held.
 */
public class PermissionTipActivity extends ToolbarActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dial_permission_activity);
    }

    @OnClick(2131493027)
    public void onStartClicked(View v) {
        // Only call log and contacts are checked here, while the request below also includes phone
        // state. Holding the first two is enough to skip the prompt.
        if (PermissionUtils.hasPermissions(this, Manifest.permission.READ_CALL_LOG, Manifest.permission.READ_CONTACTS)) {
            openCalculatorAndFinish();
        } else {
            requestPermissions();
        }
    }

    private void requestPermissions() {
        // Proceeds only when every requested permission is granted. Otherwise the user stays on
        // this screen.
        PermissionUtils.requestPermissions(this, new NoOpPermissionCallback() {
            @Override
            public void onAllPermissionsGranted() {
                super.onAllPermissionsGranted();
                openCalculatorAndFinish();

            }
        }, new String[]{Manifest.permission.READ_CALL_LOG, Manifest.permission.READ_CONTACTS,
                Manifest.permission.READ_PHONE_STATE});
    }

    private void openCalculatorAndFinish() {
        Intent intent = new Intent();
        intent.setAction("com.elrolix.secret.calculator.activities.CalculatorActivity");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        startActivity(intent);
        // Finishing is delayed 1000 ms, so the calculator is started before this screen closes.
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
