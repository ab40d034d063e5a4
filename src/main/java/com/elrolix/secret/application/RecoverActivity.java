/*
 * Recovery screen started by CrashHandler after a foreground crash in the main process. It logs an
 * analytics event on creation and offers restart, report and exit buttons. The buttons are wired
 * through the ButterKnife binding. A one-time permission tip shows two seconds later if the stored
 * flag is still set.
 */
package com.elrolix.secret.application;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elrolix.secret.analytics.EventLogger;
import com.elrolix.secret.base.log.Logger;
import com.elrolix.secret.base.preference.Preferences;
import com.elrolix.secret.calculator.R;
import com.elrolix.secret.common.utils.DialogUtils;

import com.elrolix.secret.common.utils.Toaster;

public class RecoverActivity extends AppCompatActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recovery_activity);
        ButterKnife.bind(this);

        // Defaults to true when the key has never been written, so the first recovery screen shows
        // the tip.
        if (Preferences.getBoolean("show_crash_permission_tip", true)) {
            // The Handler is created on the UI thread in onCreate, so the Runnable runs there and
            // may show a dialog.
            new Handler().postDelayed(
                    new Runnable() {
                        @Override
                        public void run() {
                            // Restart or exit may have closed the screen within the delay; the
                            // tip then waits for the next crash.
                            if (isFinishing() || isDestroyed()) {
                                return;
                            }
                            showCrashPermissionTip();
                        }
                    }, 2000);
        }

        EventLogger.logEvent(getResources().getString(R.string.flurry_app_107_crash_happened));

        Logger.info("crash happened, jump recovery activity");
    }

    @OnClick(R.id.restartBtn)
    public void onRestartClicked(View view) {
        Intent launchIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        // getLaunchIntentForPackage returns null when the package has no launcher entry; the
        // screen then stays open.
        if (launchIntent == null) {
            Logger.error("cant find launch intent", "packageName", getPackageName());
            return;
        }
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(launchIntent);
        // Finishing after the launch keeps the recovery screen out of the restarted app's back
        // stack.
        finish();
    }

    @OnClick(R.id.reportBtn)
    public void onReportClicked(View view) {
        // Reporting only shows a toast and logs an event; the screen stays open.
        Toaster.makeText(this, getString(R.string.crash_feedback_message), Toast.LENGTH_SHORT).show();
        EventLogger.logEvent(getResources().getString(R.string.flurry_app_106_send_crash));
    }

    @OnClick(R.id.exitBtn)
    public void onExitClicked(View view) {
        finish();
    }

    private void showCrashPermissionTip() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setTitle(R.string.crash_premission_title);
        builder.setMessage(R.string.crash_permission_tip);
        // Both buttons have null listeners, so either one just dismisses the dialog.
        builder.setNegativeButton(R.string.permission_not_agree, null);
        builder.setPositiveButton(R.string.permission_agree, null);
        DialogUtils.adjustLineSpacing(builder.show());
        // The flag is cleared right after showing, so later recovery screens skip the delayed tip.
        Preferences.putBoolean("show_crash_permission_tip", false);
    }
}
