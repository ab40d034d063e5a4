/*
 * Tip card leading to power-saving settings. It hides when power saving is on or the lock
 * permission state is 0, and otherwise shows once five days passed since the last tap. It skips
 * TipCard's item-count check, so it can appear with an empty vault.
 */
package com.elrolix.secret.common.tip;

import android.content.Context;
import android.content.Intent;

import com.elrolix.secret.calculator.R;
import com.elrolix.secret.common.service.ServiceRegistry;

class SavePowerTip extends TipCard {
    private static final long INTERVAL = 5 * 24 * 60 * 60 * 1000L;

    public SavePowerTip(Context context) {
        super(context);
    }

    @Override
    protected String getContent() {
        return getContext().getString(R.string.tip_enable_save_power_des);
    }

    @Override
    protected int getTitle() {
        return R.string.tip_enable_save_power_title;
    }

    @Override
    protected void onPositiveClick() {
        super.onPositiveClick();

        Intent intent = new Intent();
        intent.setAction("com.elrolix.secret.setting.SavePowerTipActivity");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ServiceRegistry.getContext().startActivity(intent);
    }

    @Override
    public boolean shouldShow() {
        if (ServiceRegistry.getLock().isSavePowerEnabled()) {
            return false;
        }

        if (ServiceRegistry.getLock().getPermissionState(getContext()) == 0) {
            return false;
        }

        // Never tapped gives 0, so the card shows at once rather than five days after install.
        long now = System.currentTimeMillis();
        return now - getLastCheckTime() >= INTERVAL;
    }
}
