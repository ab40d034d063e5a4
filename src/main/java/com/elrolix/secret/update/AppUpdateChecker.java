/*
 * Decides whether to open the update screen by comparing the installed version code with a
 * versionCode read from AppConfig under "update". Without forceCheck it runs only when two days
 * have passed since the update screen was last opened. With forceCheck it always checks, and it
 * shows a toast when the app is already current. Nothing runs without read-storage permission.
 */
package com.elrolix.secret.update;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.elrolix.secret.base.permission.PermissionUtils;
import com.elrolix.secret.base.preference.Preferences;
import com.elrolix.secret.base.util.AppHelper;
import com.elrolix.secret.calculator.R;
import com.elrolix.secret.common.utils.AppConfig;
import com.elrolix.secret.main.AppUpdateActivity;

import com.elrolix.secret.common.utils.Toaster;

public class AppUpdateChecker {

    public static void checkForUpdate(Activity activity, boolean forceCheck) {
        if (!PermissionUtils.hasPermissions(activity, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            return;
        }

        long lastCheckTimeInMillis = Preferences.getLong("key_last_app_update_check", 0L);
        // The window is 2*24*3600*1000 = 172,800,000 ms. The stored default of 0 makes the first
        // check always run. The time is saved only when the screen opens, so checks that find no
        // newer version do not restart the window.
        if (forceCheck || System.currentTimeMillis() - lastCheckTimeInMillis >= (2 * 24) * 3600 * 1000L) {
            String suggestedVersionCode = AppConfig.getConfig(activity, "", "update", "versionCode");
            if (TextUtils.isEmpty(suggestedVersionCode)) {
                if (forceCheck) {
                    Toaster.makeText(activity, activity.getString(R.string.latest_version), Toast.LENGTH_SHORT).show();
                }
                return;
            }
            int appVersionCode = AppHelper.getVersionCode(activity);
            // An unparsable value stays 0, which is lower than any positive installed code, so the
            // method returns without a toast.
            int suggestedCode = 0;
            try {
                suggestedCode = Integer.parseInt(suggestedVersionCode);
            } catch (Exception e) {
                //ignore
            }
            if (suggestedCode == appVersionCode) {
                if (forceCheck) {
                    Toaster.makeText(activity, activity.getString(R.string.latest_version), Toast.LENGTH_SHORT).show();
                }
                return;
            }
            // A suggested code lower than the installed one returns silently, even when forceCheck
            // is set.
            if (suggestedCode <= appVersionCode) {
                return;
            }

            // 启动 Activity
            startUpdateActivity(activity);
        }


    }

    /**
     * The context is cast to Activity, so callers must pass one. checkForUpdate does. The check
     * time is stored only after startActivity.
     */
    private static void startUpdateActivity(Context context) {
        context.startActivity(new Intent(context, AppUpdateActivity.class));
        ((Activity) context).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        Preferences.putLong("key_last_app_update_check", System.currentTimeMillis());
    }

}
