/*
 * Shows a fingerprint prompt and forwards fingerprint results to a PasswordListener. The hint text
 * offers the pattern or the PIN, depending on the stored lock type. A FingerprintIdentify instance
 * is created and started on each attach, then cancelled and dropped on detach, so identification
 * runs only while the view is in a window. A match is reported through onPasswordEntered with the
 * app's package name as the value, and each mismatch or failure through onAttemptFailed.
 */
package com.elrolix.secret.unlock.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrolix.secret.base.log.Logger;
import com.elrolix.secret.unlock.PasswordHelper;
import com.elrolix.secret.unlock.PasswordListener;
import com.elrolix.secret.unlock.R;

public class FingerCodeView extends LinearLayout {
    /**
     * Handed to startIdentify as its count of allowed attempts.
     */
    public static final int MAX_RETRY_COUNT = 3;
    private com.wei.android.lib.fingerprintidentify.FingerprintIdentify fingerprintManager;
    private PasswordListener passwordListener;

    public FingerCodeView(Context context) {
        this(context, null);
    }

    public FingerCodeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.lock_finger_view, this, true);

        TextView actionInfoTV = (TextView) findViewById(R.id.actionInfoTV);
        // Any lock type other than the exact string "Pattern" gets the PIN hint.
        actionInfoTV.setText(PasswordHelper.getLockType(context).equals("Pattern") ? R.string.tap_to_use_pattern : R.string.tap_to_use_pin);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Initialization errors are only logged; startIdentify is still called on the same
        // instance.
        fingerprintManager = new com.wei.android.lib.fingerprintidentify.FingerprintIdentify(getContext(), new com.wei.android.lib.fingerprintidentify.base.BaseFingerprint.ExceptionListener() {
            @Override
            public void onCatchException(Throwable exception) {
                Logger.error("init fingerprint error", exception);
            }
        });
        fingerprintManager.startIdentify(MAX_RETRY_COUNT, new com.wei.android.lib.fingerprintidentify.base.BaseFingerprint.IdentifyListener() {
            @Override
            public void onSucceed() {
                if (passwordListener != null) {
                    // On a match, the listener receives the package name, not a typed code, as the
                    // entered password.
                    passwordListener.onPasswordEntered(getContext().getPackageName());
                }
            }

            @Override
            public void onNotMatch(int waitDurationInSeconds) {
                Logger.warn("Fingerprint-onNotMatch-" + waitDurationInSeconds);
                if (passwordListener != null) {
                    // The wait duration is only logged.
                    passwordListener.onAttemptFailed();
                }
            }

            @Override
            public void onFailed(boolean canRetry) {
                Logger.warn("Fingerprint-onFailed-" + canRetry);
                if (passwordListener != null) {
                    passwordListener.onAttemptFailed();
                }
            }

            @Override
            public void onStartFailedByDeviceLocked() {
                Logger.warn("Fingerprint-onStartFailedByDeviceLocked");
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Nulling the instance after cancelling makes the next attach build a fresh one.
        if (fingerprintManager != null) {
            fingerprintManager.cancelIdentify();
            fingerprintManager = null;
        }
    }

    public void setPasswordListener(PasswordListener listener) {
        this.passwordListener = listener;
    }
}
