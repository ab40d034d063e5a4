/*
 * Tip card pointing to the app-disguise settings screen. It requires at least one vault item and,
 * once the user has tapped a button, a 20-day wait and a disguise that is not yet active.
 */
package com.elrolix.secret.common.tip;

import android.content.Context;
import android.content.Intent;

import com.elrolix.secret.calculator.R;
import com.elrolix.secret.common.utils.FakeLauncherManager;

class FakeTip extends TipCard {
    private static final long INTERVAL = 20 * 24 * 3600 * 1000L;

    public FakeTip(Context context) {
        super(context);
    }

    @Override
    protected String getContent() {
        return getContext().getString(R.string.tip_fake_des);
    }

    @Override
    protected int getTitle() {
        return R.string.tip_fake_title;
    }

    @Override
    protected void onPositiveClick() {
        super.onPositiveClick();
        Intent intent = new Intent();
        intent.setAction("com.elrolix.secret.setting.ChangeAppInfoActivity");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        getContext().startActivity(intent);
    }

    @Override
    public boolean shouldShow() {
        if (getDataCount() < getMinDataCount()) {
            return false;
        }

        // Before any tap the card shows without checking the disguise state, so it can appear even
        // when the disguise is already on.
        if (getLastCheckTime() == 0) {
            return true;
        }

        long now = System.currentTimeMillis();
        // Tapped 10 days ago gives 10 < 20 days, so hidden; tapped 25 days ago, it shows only if
        // the phone is not disguised.
        if (now - getLastCheckTime() < INTERVAL) {
            return false;
        }

        return !FakeLauncherManager.isPhoneDisguise();
    }

    @Override
    protected int getMinDataCount() {
        return 1;
    }

    @Override
    public long getMinInterval() {
        return INTERVAL;
    }
}
