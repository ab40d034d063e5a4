/*
 * Base for rules that pair a stored lock target with a match test. RuleManager picks the first
 * rule that matches and asks its isTimedOut whether to lock.
 */
package com.elrolix.secret.applock.rule;

import android.content.Context;

import com.elrolix.secret.applock.database.AppLockDao;
import com.elrolix.secret.applock.service.UsageStatusInfo;
import com.elrolix.secret.common.utils.DelayConfig;

public abstract class LockRule {

    protected AppLockDao.CustomActivity target;
    protected Context context;

    public LockRule(Context context, AppLockDao.CustomActivity target) {
        this.context = context;
        this.target = target;
    }

    /**
     * 是否匹配该规则
     *
     * @param status 当前Activity
     */
    abstract boolean matches(UsageStatusInfo status);


    /**
     * 该App是否已经过锁定时间
     */
    public boolean isTimedOut(UsageStatusInfo status) {
        if (target == null) return false;
        int delayTime = DelayConfig.getDelayTime();
        // A delay of -1 locks only while lastUnlockTime is still 0. Otherwise the delay is in
        // seconds: with 30, an unlock 40 s ago gives 40000 > 30000, so it locks again.
        if (delayTime == -1) {
            return target.lastUnlockTime == 0;
        } else {
            return System.currentTimeMillis() - target.lastUnlockTime > delayTime * 1000;
        }
    }

    public AppLockDao.CustomActivity getTarget() {
        return target;
    }
}
