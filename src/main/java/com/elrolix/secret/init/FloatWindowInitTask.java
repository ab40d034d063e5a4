/*
 * Checks whether FloatWindowManager reports float-window settings for this device. If it does not,
 * one analytics event is logged with the brand, model and device detail, and a preference flag is
 * then cleared so the event is not sent again. Devices with the settings return at once and never
 * read or change the flag.
 */
package com.elrolix.secret.init;

import android.content.Context;
import android.os.Build;

import com.elrolix.secret.analytics.EventLogger;
import com.elrolix.secret.base.preference.Preferences;
import com.elrolix.secret.base.util.DeviceUtil;
import com.elrolix.secret.calculator.R;
import com.elrolix.secret.common.init.InitTask;
import com.elrolix.secret.floatwindow.FloatWindowManager;

import java.util.HashMap;
import java.util.Map;

public class FloatWindowInitTask extends InitTask {

    public FloatWindowInitTask(Context context) {
        super(context);
    }


    @Override
    protected void doExecute(RunPhase runPhase) {
        if (FloatWindowManager.hasFloatWindowSettings(context)) {
            return;
        }
        // The flag defaults to true, so the first run without the settings reports. Setting it to
        // false right after logging makes the report one-shot.
        boolean shouldReport = Preferences.getBoolean("key_report_float_window", true);
        if (shouldReport) {
            Map<String, String> params = new HashMap<>();
            // The three values are joined with hyphens as BRAND-MODEL-detail.
            params.put("device_info", Build.BRAND + "-" + Build.MODEL + "-" + DeviceUtil.getDeviceDetail());
            EventLogger.logEvent(context.getString(R.string.flurry_error_FloatWindow_100_cant_jump_grant_activity), params);

            Preferences.putBoolean("key_report_float_window", false);
        }
    }

    @Override
    protected boolean isProcessRestricted() {
        return true;
    }

    @Override
    protected boolean isAsync() {
        return true;
    }
}
