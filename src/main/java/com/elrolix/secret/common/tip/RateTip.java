/*
 * Tip card asking the user to rate the app, with its own button labels. A persisted flag, true
 * until either button is tapped, gates TipCard's checks of 30 days since last tap or install and
 * at least 20 vault items. Both buttons clear the flag, and nothing here sets it back, so a tapped
 * card stays hidden.
 */
package com.elrolix.secret.common.tip;

import android.content.Context;
import android.content.Intent;

import com.elrolix.secret.base.preference.Preferences;
import com.elrolix.secret.calculator.R;
import com.elrolix.secret.common.service.ServiceRegistry;

class RateTip extends TipCard {
    private static final String KEY_SHOW_RATE_TIP = "key_should_show_rate_tip";
    private static final long INTERVAL = 30 * 24 * 60 * 60 * 1000L;

    public RateTip(Context context) {
        super(context);
    }

    @Override
    protected String getContent() {
        // getContent runs inside the TipCard constructor, so the vault file count is read
        // synchronously on the constructing thread.
        return getContext().getString(R.string.tip_rate_des, ServiceRegistry.getVault().getFileCount(ServiceRegistry.getContext()));
    }

    @Override
    protected int getTitle() {
        return R.string.tip_rate_title;
    }

    @Override
    protected int getPositiveButtonText() {
        return R.string.tip_rate_positive_btn_text;
    }

    @Override
    protected int getNegativeButtonText() {
        return R.string.tip_rate_negative_btn_text;
    }

    @Override
    protected void onPositiveClick() {
        super.onPositiveClick();

        Intent intent = new Intent();
        intent.setAction("com.elrolix.secret.main.ValuationActivity");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        getContext().startActivity(intent);

        Preferences.putBoolean(KEY_SHOW_RATE_TIP, false);
    }

    @Override
    protected void onNegativeClick() {
        Preferences.putBoolean(KEY_SHOW_RATE_TIP, false);
    }

    @Override
    public boolean shouldShow() {
        if (Preferences.getBoolean(KEY_SHOW_RATE_TIP, true)) {
            return super.shouldShow();
        }

        return false;
    }

    @Override
    protected int getMinDataCount() {
        return 20;
    }

    @Override
    public long getMinInterval() {
        return INTERVAL;
    }
}
