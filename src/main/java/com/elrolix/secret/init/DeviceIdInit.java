package com.elrolix.secret.init;

import android.content.Context;
import android.text.TextUtils;

import com.elrolix.secret.base.AppConstants;
import com.elrolix.secret.base.preference.PrefLoadListener;
import com.elrolix.secret.base.preference.Preferences;
import com.elrolix.secret.base.util.AppHelper;
import com.elrolix.secret.common.init.InitTask;

/**
 * Makes sure the app has a device id: the one persisted by an earlier install is restored, else a
 * new one is generated and persisted (AppHelper.saveDeviceId).
 */
public class DeviceIdInit extends InitTask {

    public DeviceIdInit(Context context) {
        super(context);
    }

    @Override
    protected void doExecute(RunPhase runPhase) {
        if (!TextUtils.isEmpty(Preferences.getString(AppConstants.keyDeviceId, ""))) {
            return;
        }

        Preferences.load(context, AppConstants.keyDeviceId, new PrefLoadListener() {
            @Override
            public void onLoaded(String key, String value) {
                AppHelper.saveDeviceId(context, value);
            }
        });
    }

    @Override
    protected boolean isProcessRestricted() {
        return true;
    }
}
