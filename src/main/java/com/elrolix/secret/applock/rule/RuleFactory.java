/*
 * Chooses the rule class for a stored target from its packageName field. For the recents and Wi-Fi
 * entries, that field holds an activity class constant instead of a package.
 */
package com.elrolix.secret.applock.rule;

import android.content.Context;

import com.elrolix.secret.applock.database.AppLockDao;
import com.elrolix.secret.applock.util.AppLockConstants;

class RuleFactory {

    private RuleFactory() {
    }

    public static LockRule createRule(Context context, AppLockDao.CustomActivity customActivity) {
        if (AppLockConstants.RECENTS_ACTIVITY.equals(customActivity.packageName)) {
            return new RecentsRule(context, customActivity);
        } else if (AppLockConstants.WIFI_SETTINGS_ACTIVITY.equals(customActivity.packageName)) {
            return new WifiRule(context, customActivity);
        }
        // Every other target gets exact package or package-plus-activity matching.
        return new DefaultRule(context, customActivity);
    }
}
