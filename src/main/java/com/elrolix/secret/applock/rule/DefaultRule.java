/*
 * Matches a stored target either by one exact activity or by its whole package, with the timeout
 * check handled by LockRule.
 */
package com.elrolix.secret.applock.rule;

import android.content.Context;
import android.text.TextUtils;

import com.elrolix.secret.applock.database.AppLockDao;
import com.elrolix.secret.applock.service.UsageStatusInfo;

class DefaultRule extends LockRule {

    public DefaultRule(Context context, AppLockDao.CustomActivity target) {
        super(context, target);
    }

    @Override
    boolean matches(UsageStatusInfo status) {
        // With activityName set, only that class in that package matches. With it empty, any
        // activity of target.packageName does.
        if (!TextUtils.isEmpty(target.activityName)) {
            return target.activityName.equals(status.className) && target.packageName.equals(status.packageName);
        } else {
            return target.packageName.equals(status.packageName);
        }
    }
}
