/*
 * Process-wide holder of the current lock rules. setRules turns stored targets into rules through
 * RuleFactory and always appends an UninstallRule last. shouldLock finds the first rule whose
 * match test accepts the foreground activity and asks it whether its lock delay has passed.
 */
package com.elrolix.secret.applock.rule;

import android.content.Context;

import com.elrolix.secret.applock.database.AppLockDao;
import com.elrolix.secret.applock.service.UsageStatusInfo;

import java.util.ArrayList;
import java.util.List;

public class RuleManager {

    private static volatile RuleManager instance;
    private Context appContext;
    private List<LockRule> rules;

    private RuleManager(Context context) {
        // Keeps the application context so the singleton holds no activity.
        this.appContext = context.getApplicationContext();
    }

    public static RuleManager getInstance(Context context) {
        if (instance == null) {
            synchronized (RuleManager.class) {
                if (instance == null) {
                    instance = new RuleManager(context);
                }
            }
        }
        return instance;
    }

    public boolean shouldLock(UsageStatusInfo status) {
        // setRules must run first; until then rules is null and this lookup throws.
        LockRule rule = findRule(status);
        if (rule == null) return false;
        return rule.isTimedOut(status);
    }

    public void setRules(List<AppLockDao.CustomActivity> targets) {
        rules = new ArrayList<>();
        for (AppLockDao.CustomActivity target : targets) {
            rules.add(RuleFactory.createRule(appContext, target));
        }
        rules.add(new UninstallRule(appContext));
    }

    public LockRule findRule(UsageStatusInfo status) {
        for (LockRule rule : rules) {
            if (rule.matches(status)) return rule;
        }
        return null;
    }

}
