/*
 * Tip card prompting the user to turn on fingerprint unlock. shouldShow runs the cheap checks
 * first: fingerprint preference off, MUL_UNLOCK right granted, at least two vault items and three
 * days since the last tap; only then does it build a FingerprintIdentify instance and ask whether
 * fingerprint is usable. The positive button records the tap time and opens the lock screen
 * settings.
 */
package com.elrolix.secret.common.tip;

import android.content.Context;
import android.content.Intent;

import com.elrolix.secret.base.log.Logger;
import com.elrolix.secret.base.preference.Preferences;
import com.elrolix.secret.calculator.R;
import com.elrolix.secret.common.rights.RightChecker;

class FingerprintTip extends TipCard {
    private static final long INTERVAL = 3 * 24 * 60 * 60 * 1000L;

    public FingerprintTip(Context context) {
        super(context);
    }

    @Override
    protected String getContent() {
        return getContext().getString(R.string.enable_finger_des);
    }

    @Override
    protected int getTitle() {
        return R.string.enable_finger;
    }

    @Override
    protected void onPositiveClick() {
        super.onPositiveClick();

        Intent intent = new Intent();
        intent.setAction("com.elrolix.secret.setting.LockScreenActivity");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        getContext().startActivity(intent);
    }

    @Override
    public boolean shouldShow() {
        if (isFingerUnlockEnabled()) {
            return false;
        }

        if (!RightChecker.isGranted(getContext(), RightChecker.RightType.MUL_UNLOCK)) {
            return false;
        }

        if (getDataCount() < getMinDataCount()) {
            return false;
        }

        // A last check time of 0 (never tapped) passes at once, since the elapsed time is the
        // whole epoch.
        long now = System.currentTimeMillis();
        if (now - getLastCheckTime() < INTERVAL) {
            return false;
        }

        // check fingerprint is available
        com.wei.android.lib.fingerprintidentify.FingerprintIdentify finger = new com.wei.android.lib.fingerprintidentify.FingerprintIdentify(getContext(), new com.wei.android.lib.fingerprintidentify.base.BaseFingerprint.ExceptionListener() {
            @Override
            public void onCatchException(Throwable e) {
                Logger.error("init fingerprint error", e);
            }
        });
        // The result of isFingerprintEnable() is the final condition. Errors passed to the callback are only logged.
        return finger.isFingerprintEnable();
    }

    private boolean isFingerUnlockEnabled() {
        return Preferences.getBoolean(getContext().getString(R.string.nt_key_finger_unlock),
                false);
    }

    @Override
    protected int getMinDataCount() {
        // Two items, below TipCard's default of five.
        return 2;
    }

    @Override
    public long getMinInterval() {
        return INTERVAL;
    }
}
