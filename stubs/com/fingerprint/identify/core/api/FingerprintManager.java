// Stand-in for the fingerprint library com.fingerprint.identify (not served by Maven Central). The
// reader is a device: this drives the platform fingerprint service directly. Without a sensor or
// enrolled fingers, listening does not start (as in the library).
package com.fingerprint.identify.core.api;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.CancellationSignal;

import com.fingerprint.identify.core.api.callback.FingerprintCallbacks;

public class FingerprintManager {

    private final Context context;
    private final FingerprintCallbacks.FingerprintErrorCallback errorCallback;
    private CancellationSignal cancellationSignal;
    private int failedCount;

    public FingerprintManager(Context context, FingerprintCallbacks.FingerprintErrorCallback errorCallback) {
        this.context = context.getApplicationContext();
        this.errorCallback = errorCallback;
    }

    @SuppressWarnings("deprecation")
    private android.hardware.fingerprint.FingerprintManager platform() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || !context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_FINGERPRINT)) {
            return null;
        }
        return context.getSystemService(android.hardware.fingerprint.FingerprintManager.class);
    }

    /**
     * True when a sensor exists and at least one finger is enrolled.
     */
    @SuppressWarnings("deprecation")
    public boolean isFingerprintEnable() {
        try {
            android.hardware.fingerprint.FingerprintManager fm = platform();
            return fm != null && fm.isHardwareDetected() && fm.hasEnrolledFingerprints();
        } catch (Throwable e) {
            report(e);
            return false;
        }
    }

    /**
     * Listens until a finger matches or maxAttempts reads failed; each read is reported.
     */
    @SuppressWarnings("deprecation")
    public void startListening(final int maxAttempts, final FingerprintCallbacks.FingerprintListener listener) {
        if (!isFingerprintEnable()) {
            return;
        }
        cancel();
        failedCount = 0;
        cancellationSignal = new CancellationSignal();
        try {
            platform().authenticate(null, cancellationSignal, 0,
                    new android.hardware.fingerprint.FingerprintManager.AuthenticationCallback() {
                        @Override
                        public void onAuthenticationSucceeded(android.hardware.fingerprint.FingerprintManager.AuthenticationResult result) {
                            listener.onFingerprintResult(true);
                        }

                        @Override
                        public void onAuthenticationFailed() {
                            failedCount++;
                            listener.onFingerprintResult(false);
                            if (failedCount >= maxAttempts) {
                                cancel();
                                listener.onFingerprintError(maxAttempts);
                            }
                        }

                        @Override
                        public void onAuthenticationError(int errorCode, CharSequence errString) {
                            listener.onFingerprintError(maxAttempts);
                        }
                    }, null);
        } catch (Throwable e) {
            report(e);
        }
    }

    public void cancel() {
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
            cancellationSignal = null;
        }
    }

    private void report(Throwable e) {
        if (errorCallback != null) {
            errorCallback.onError(e);
        }
    }
}
