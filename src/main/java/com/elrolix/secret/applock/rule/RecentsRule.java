/*
 * Matches the system recents screen by class name alone, whatever package reports it. The timeout
 * check comes from LockRule.
 */
package com.elrolix.secret.applock.rule;

import android.content.Context;

import com.elrolix.secret.applock.database.AppLockDao;
import com.elrolix.secret.applock.service.UsageStatusInfo;
import com.elrolix.secret.applock.util.AppLockConstants;

import java.util.HashSet;
import java.util.Set;

class RecentsRule extends LockRule {

    /**
     * Static single-element set, filled once at class load.
     */
    private static Set<String> recentsActivities = new HashSet<>();

    static {
        recentsActivities.add(AppLockConstants.RECENTS_ACTIVITY);
    }

    public RecentsRule(Context context, AppLockDao.CustomActivity target) {
        super(context, target);
    }

    @Override
    boolean matches(UsageStatusInfo status) {
        return recentsActivities.contains(status.className);
    }
}
