/*
 * Tip card offering device admin to guard against uninstall; it shows after TipCard's checks, with
 * a seven-day interval and five items, and only while admin is inactive.
 */
package com.elrolix.secret.common.tip;

import android.content.Context;

import com.elrolix.secret.calculator.R;
import com.elrolix.secret.common.device.DeviceAdminManager;

class UninstallTip extends TipCard {
    private static final long INTERVAL = 7 * 24 * 60 * 60 * 1000L;

    public UninstallTip(Context context) {
        super(context);
    }

    @Override
    protected String getContent() {
        return getContext().getString(R.string.avoid_uninstall);
    }

    @Override
    protected int getTitle() {
        return R.string.avoid_being_uninstalled;
    }

    @Override
    protected void onPositiveClick() {
        super.onPositiveClick();
        // Records the tap time through TipCard first, then hands activation to DeviceAdminManager.
        DeviceAdminManager.getInstance(getContext()).activateIfInactive(getContext());
    }

    @Override
    public boolean shouldShow() {
        return super.shouldShow() && !DeviceAdminManager.getInstance(getContext()).isAdminActive();
    }

    @Override
    public long getMinInterval() {
        return INTERVAL;
    }
}
