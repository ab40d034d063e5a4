// Stand-in for com.wei.android.lib:fingerprintidentify 1.2.1 (not served by Maven Central). The
// fingerprint sensor is a device: this drives the platform fingerprint service directly. Without a
// sensor with enrolled fingerprints, identification does not start, as in the library.
package com.wei.android.lib.fingerprintidentify;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;

import com.wei.android.lib.fingerprintidentify.base.BaseFingerprint;

/**
 * Uses only the platform FingerprintManager, unlike the library, which also drives Samsung and
 * MeiZu SDKs. Checks report throwables to the exception listener and answer false; startIdentify
 * authenticates once, cancelling through the shared CancellationSignal.
 */
public class FingerprintIdentify {

    private final Context context;
    private final BaseFingerprint.ExceptionListener exceptionListener;
    private CancellationSignal cancellationSignal;

    public FingerprintIdentify(Context context, BaseFingerprint.ExceptionListener exceptionListener) {
        this.context = context.getApplicationContext();
        this.exceptionListener = exceptionListener;
    }

    public boolean isHardwareEnable() {
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                    || !context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_FINGERPRINT)) {
                return false;
            }
            FingerprintManager fm = context.getSystemService(FingerprintManager.class);
            return fm != null && fm.isHardwareDetected();
        } catch (Throwable e) {
            if (exceptionListener != null) {
                exceptionListener.onCatchException(e);
            }
            return false;
        }
    }

    public boolean isRegisteredFingerprint() {
        try {
            FingerprintManager fm = context.getSystemService(FingerprintManager.class);
            return isHardwareEnable() && fm.hasEnrolledFingerprints();
        } catch (Throwable e) {
            if (exceptionListener != null) {
                exceptionListener.onCatchException(e);
            }
            return false;
        }
    }

    public boolean isFingerprintEnable() {
        return isHardwareEnable() && isRegisteredFingerprint();
    }

    /**
     * Listens until a finger matches or maxAvailableTimes reads failed; each read is reported.
     */
    @SuppressWarnings("deprecation")
    public void startIdentify(int maxAvailableTimes, final BaseFingerprint.IdentifyListener listener) {
        if (!isFingerprintEnable()) {
            return;
        }
        cancelIdentify();
        cancellationSignal = new CancellationSignal();
        final int[] availableTimes = {maxAvailableTimes};
        try {
            context.getSystemService(FingerprintManager.class).authenticate(null, cancellationSignal, 0,
                    new FingerprintManager.AuthenticationCallback() {
                        @Override
                        public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                            listener.onSucceed();
                        }

                        @Override
                        public void onAuthenticationFailed() {
                            listener.onNotMatch(--availableTimes[0]);
                            if (availableTimes[0] <= 0) {
                                cancelIdentify();
                                listener.onFailed(false);
                            }
                        }

                        @Override
                        public void onAuthenticationError(int errorCode, CharSequence errString) {
                            if (errorCode != FingerprintManager.FINGERPRINT_ERROR_CANCELED) {
                                listener.onFailed(errorCode == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT);
                            }
                        }
                    }, null);
        } catch (Throwable e) {
            if (exceptionListener != null) {
                exceptionListener.onCatchException(e);
            }
        }
    }

    public void cancelIdentify() {
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
            cancellationSignal = null;
        }
    }
}
