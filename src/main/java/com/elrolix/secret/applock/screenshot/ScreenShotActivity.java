/*
 * Transparent activity that asks the user for screen capture permission and takes one screenshot
 * with ScreenCapturer. On success it stores the picture, together with the package and activity
 * names from its starting intent, as a custom locked activity, then opens the internal lock list.
 * On refusal or a failed capture it shows a one-time tip dialog. Every path ends by finishing the
 * activity, either at once or when the tip is dismissed.
 */
package com.elrolix.secret.applock.screenshot;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.projection.MediaProjectionManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

import com.elrolix.secret.calculator.R;
import com.elrolix.secret.applock.database.AppLockDao;
import com.elrolix.secret.applock.ui.AppInternalLockListActivity;
import com.elrolix.secret.base.log.Logger;
import com.elrolix.secret.base.preference.Preferences;
import com.elrolix.secret.common.utils.DialogUtils;
import com.elrolix.secret.analytics.EventLogger;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class ScreenShotActivity extends Activity {

    public static final int CAPTURE_REQUEST_CODE = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No title, a transparent background and zero dim keep this activity from covering the
        // screen beneath it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setDimAmount(0);
        // Posting defers the permission request until onCreate has returned and the window is set
        // up.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                startCapture();
            }
        });
    }

    public void startCapture() {
        MediaProjectionManager projectionManager =
                (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        startActivityForResult(
                projectionManager.createScreenCaptureIntent(), CAPTURE_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == CAPTURE_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                // onActivityResult runs on the main thread, which gives ScreenCapturer's delay
                // Handler a looper; its callback also comes back on the main thread, so finish and
                // dialogs can be called directly.
                new ScreenCapturer(this, data).startCapture(new ScreenCapturer.Callback() {
                    @Override
                    public void onCaptured(File picturePath) {
                        if (picturePath != null && picturePath.exists()) {
                            Logger.debug("Capture screenshot, file path:"+picturePath.getAbsolutePath());
                            openLockList(picturePath);
                            finish();
                        } else {
                            // The tip finishes the screen itself: at once if it was shown before,
                            // else when it is confirmed.
                            Logger.debug("Can't capture screenshot");
                            showCaptureTip(getString(R.string.cant_get_screenshot));
                        }
                    }
                });
            } else {
                // User declined the capture permission: the tip is shown and a warning event is
                // logged.
                showCaptureTip(getString(R.string.screenshot_access));
                EventLogger.logEvent(getString(R.string.flurry_warn_AppLock_100_cant_capture_screenshot));
            }
        }
    }

    private void openLockList(File picturePath) {
        // Both names are read from the starting intent under these keys and are null if the
        // starter did not put them.
        String packageName = getIntent().getStringExtra("key_package_name");
        String activityName = getIntent().getStringExtra("key_activity_name");
        AppLockDao.addCustomSecurityActivity(
                this, packageName, activityName, picturePath.getAbsolutePath());
        Intent intent = new Intent(this, AppInternalLockListActivity.class);
        intent.putExtra("key_should_show_lock_tip", true);
        // CLEAR_TOP reuses a list activity already in the task by removing the activities above
        // it, instead of stacking another copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);

        Map<String, String> map = new HashMap<>();
        map.put("package", packageName);
        map.put("activity", activityName);
        EventLogger.logEvent(getString(R.string.flurry_AppLock_104_custom_lock_application), map);
    }

    private void showCaptureTip(String tip) {
        // The tip is shown at most once; after the first display the flag is true and later calls
        // only finish.
        if (Preferences.getBoolean("key_show_screen_capture_tip", false)) {
            finish();
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.dlg_title_info);
        builder.setMessage(tip);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        // Not cancelable, so pressing OK, which finishes the activity, is the only way out.
        builder.setCancelable(false);
        DialogUtils.adjustLineSpacing(builder.show());

        // The flag is written right after showing, so the tip counts as seen even if OK is never
        // pressed.
        Preferences.putBoolean("key_show_screen_capture_tip", true);
    }
}
