/*
 * Puts one implementation under each of eight ServiceType keys in ServiceRegistry. Each run of
 * doExecute creates new instances. The constructor only hands the context to InitTask, and
 * doExecute never reads it.
 */
package com.elrolix.secret.init;

import android.content.Context;

import com.elrolix.secret.app.hidden.filter.HiddenAppChecker;
import com.elrolix.secret.applock.source.AppLockDataSource;
import com.elrolix.secret.common.init.InitTask;
import com.elrolix.secret.common.service.ServiceRegistry;
import com.elrolix.secret.common.service.ServiceRegistry.ServiceType;
import com.elrolix.secret.dial.check.RecentCallChecker;
import com.elrolix.secret.feedback.impl.FeedbackServiceImpl;
import com.elrolix.secret.login.info.LoginInfoProvider;
import com.elrolix.secret.payment.service.MemberQuotaLookup;
import com.elrolix.secret.unlock.status.DefaultUnlockChecker;
import com.elrolix.secret.version.VersionCodeProvider;

/**
 * Registers each module's service implementation, so the modules reach each other only through
 * ServiceRegistry. Runs before any task or screen asks the registry.
 */
public class ServiceRegisterInit extends InitTask {

    public ServiceRegisterInit(Context context) {
        super(context);
    }

    @Override
    protected void doExecute(RunPhase runPhase) {
        // Keys and classes do not share names, so go by this table. For example, VAULT is served
        // by VersionCodeProvider.
        ServiceRegistry.register(ServiceType.VAULT, new VersionCodeProvider());
        ServiceRegistry.register(ServiceType.PAY, new MemberQuotaLookup());
        ServiceRegistry.register(ServiceType.LOGIN, new LoginInfoProvider());
        ServiceRegistry.register(ServiceType.LOCK, new AppLockDataSource());
        // SECURITY is served by the unlock checker.
        ServiceRegistry.register(ServiceType.SECURITY, new DefaultUnlockChecker());
        // DUAL is served by the hidden-app checker.
        ServiceRegistry.register(ServiceType.DUAL, new HiddenAppChecker());
        ServiceRegistry.register(ServiceType.FEEDBACK, new FeedbackServiceImpl());
        // A module that is missing here has nothing registered under its type.
        ServiceRegistry.register(ServiceType.DIAL, new RecentCallChecker());
    }
}
