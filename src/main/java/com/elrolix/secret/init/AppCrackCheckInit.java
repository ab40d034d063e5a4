package com.elrolix.secret.init;

import android.content.Context;

import com.elrolix.secret.base.log.Logger;
import com.elrolix.secret.base.util.AppHelper;
import com.elrolix.secret.common.init.InitTask;
import com.elrolix.secret.common.rights.RightChecker;
import com.elrolix.secret.common.utils.Membership;

/**
 * Anti-tamper check: when a method-hooking framework is present in the process or installed, the
 * locally stored membership cannot be trusted, so it is dropped and the free rights are applied.
 * It only ever takes rights away; it never grants any.
 */
public class AppCrackCheckInit extends InitTask {

    private static final String[] HOOK_CLASSES = {
            "de.robv.android.xposed.XposedBridge",
            "com.saurik.substrate.MS$2"
    };

    private static final String[] HOOK_PACKAGES = {
            "de.robv.android.xposed.installer",
            "com.saurik.substrate"
    };

    public AppCrackCheckInit(Context context) {
        super(context);
    }

    @Override
    protected void doExecute(RunPhase runPhase) {
        if (isHooked(context)) {
            Logger.warn("hook framework found, membership cleared");
            Membership.clearRightInfo();
            RightChecker.checkAll();
        }
    }

    static boolean isHooked(Context context) {
        for (String name : HOOK_CLASSES) {
            try {
                Class.forName(name, false, ClassLoader.getSystemClassLoader());
                return true;
            } catch (ClassNotFoundException e) {
                // not present
            }
        }
        for (String pkg : HOOK_PACKAGES) {
            if (AppHelper.isPackageInstalled(context, pkg)) {
                return true;
            }
        }
        return false;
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
