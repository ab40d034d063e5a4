/*
 * Matches the Wi-Fi settings screen by class name alone, whatever package reports it. RuleFactory
 * picks this rule when a target's packageName holds the same constant.
 */
package com.elrolix.secret.applock.rule;

import android.content.Context;

import com.elrolix.secret.applock.database.AppLockDao;
import com.elrolix.secret.applock.service.UsageStatusInfo;
import com.elrolix.secret.applock.util.AppLockConstants;

import java.util.HashSet;
import java.util.Set;

class WifiRule extends LockRule {

    /**
     * Static set filled once at class load with that single class name.
     */
    private static Set<String> wifiActivities = new HashSet<>();

    static {
        wifiActivities.add(AppLockConstants.WIFI_SETTINGS_ACTIVITY);
    }

    public WifiRule(Context context, AppLockDao.CustomActivity target) {
        super(context, target);
    }

    @Override
    boolean matches(UsageStatusInfo status) {
        return wifiActivities.contains(status.className);
    }
}
