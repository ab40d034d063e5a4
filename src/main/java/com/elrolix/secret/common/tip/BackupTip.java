/*
 * Tip card suggesting backup: it shows only when the backup preference is off, at least five vault
 * items are stored, and 15 days have passed since the user last tapped either button. The positive
 * button records the tap time through TipCard and opens the backup screen by intent action.
 */
package com.elrolix.secret.common.tip;

import android.content.Context;
import android.content.Intent;

import com.elrolix.secret.base.preference.Preferences;
import com.elrolix.secret.calculator.R;

class BackupTip extends TipCard {
    private static final long INTERVAL = 15 * 24 * 60 * 60 * 1000L;

    public BackupTip(Context context) {
        super(context);
    }

    @Override
    protected String getContent() {
        return getContext().getString(R.string.tip_enable_backup_des);
    }

    @Override
    protected int getTitle() {
        return R.string.tip_enable_backup;
    }

    @Override
    protected void onPositiveClick() {
        super.onPositiveClick();

        Intent intent = new Intent();
        intent.setAction("android.calculator.action.BackupActivity");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        getContext().startActivity(intent);
    }

    @Override
    public boolean shouldShow() {
        if (isBackupEnabled()) {
            return false;
        }

        if (getDataCount() < getMinDataCount()) {
            return false;
        }

        long now = System.currentTimeMillis();
        // A card never tapped has a last check time of 0, so it can show at once; unlike
        // TipCard.shouldShow, install time is not used as the start.
        return now - getLastCheckTime() >= INTERVAL;
    }

    private boolean isBackupEnabled() {
        return Preferences.getBoolean(getContext().getString(R.string.nt_key_backup),
                false);
    }

    @Override
    protected int getMinDataCount() {
        return 5;
    }

    /**
     * This class's shouldShow uses INTERVAL directly; this value serves other callers of
     * getMinInterval.
     */
    @Override
    public long getMinInterval() {
        return INTERVAL;
    }
}
