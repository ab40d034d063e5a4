/*
 * Tip card leading to the keep-alive settings screen. It hides when the lock service reports
 * permission state 0, then defers to TipCard's interval test (10 days from last tap or install)
 * and five-item count, and hides when device admin is active and keep-alive is enabled together.
 */
package com.elrolix.secret.common.tip;

import android.content.Context;
import android.content.Intent;

import com.elrolix.secret.calculator.R;
import com.elrolix.secret.common.device.DeviceAdminManager;
import com.elrolix.secret.common.service.ServiceRegistry;

class KeepAliveTip extends TipCard {
    private static final long INTERVAL = 10 * 24 * 3600 * 1000L;

    public KeepAliveTip(Context context) {
        super(context);
    }

    @Override
    protected String getContent() {
        return getContext().getString(R.string.tip_advance_des);
    }

    @Override
    protected int getTitle() {
        return R.string.tip_advance_title;
    }

    @Override
    protected void onPositiveClick() {
        super.onPositiveClick();
        Intent intent = new Intent();
        intent.setAction("com.elrolix.secret.applock.ui.KeepAliveActivity");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // The activity starts from the ServiceRegistry context rather than the view's; NEW_TASK
        // lets a non-activity context start an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ServiceRegistry.getContext().startActivity(intent);
    }

    @Override
    public boolean shouldShow() {

        // Checked first, so TipCard's preference reads are skipped; with only one of admin or
        // keep-alive on, the final test still allows the card.
        if (ServiceRegistry.getLock().getPermissionState(getContext()) == 0) {
            return false;
        }

        //有管理员权限&&开启了理顺开关
        return super.shouldShow() && !(DeviceAdminManager.getInstance(getContext()).isAdminActive() && ServiceRegistry.getLock().isKeepAliveEnabled());
    }

    @Override
    public long getMinInterval() {
        return INTERVAL;
    }
}
