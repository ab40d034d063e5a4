package com.elrolix.secret.init;

import android.content.Context;

import com.elrolix.secret.common.init.InitTask;
import com.elrolix.secret.common.rights.RightChecker;
import com.elrolix.secret.payment.billing.VipStatusChecker;

/**
 * Asks the server for the signed-in user's membership, then applies the rights of the membership
 * now held. Rights are applied after a failed or skipped check too, so a lapsed membership never
 * keeps its rights.
 */
public class VipSyncInit extends InitTask {

    public VipSyncInit(Context context) {
        super(context);
    }

    @Override
    protected int getRuntime() {
        return RunPhase.application.getFlag() | RunPhase.home.getFlag();
    }

    @Override
    protected void doExecute(RunPhase runPhase) {
        VipStatusChecker.checkVipStatus(context, false, new VipStatusChecker.VipStatusCallback() {
            @Override
            public void onVipSuccess() {
                RightChecker.checkAll();
            }

            @Override
            public void onVipFailure(String errorMessage) {
                RightChecker.checkAll();
            }
        });
    }

    @Override
    protected boolean isProcessRestricted() {
        return true;
    }

    @Override
    protected long getMinInterval() {
        // At most once an hour from the home screen.
        return 60 * 60 * 1000L;
    }
}
