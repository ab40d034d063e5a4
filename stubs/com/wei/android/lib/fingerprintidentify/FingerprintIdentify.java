// Stand-in for com.wei.android.lib:fingerprintidentify 1.2.1 (not served by Maven Central). The
// fingerprint sensor is a device this stand-in does not drive: it asks the platform whether a
// sensor with enrolled fingerprints exists; without one, identification does not start, as in the
// library.
package com.wei.android.lib.fingerprintidentify;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;

import com.wei.android.lib.fingerprintidentify.base.BaseFingerprint;

public class FingerprintIdentify {

    private final Context context;
    private final BaseFingerprint.ExceptionListener exceptionListener;
    private BaseFingerprint.IdentifyListener identifyListener;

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
     * Without a usable sensor nothing starts; matching itself needs the device and is not done
     * here, so the listener hears nothing until a sensor reports.
     */
    public void startIdentify(int maxAvailableTimes, BaseFingerprint.IdentifyListener listener) {
        if (!isFingerprintEnable()) {
            return;
        }
        identifyListener = listener;
    }

    public void cancelIdentify() {
        identifyListener = null;
    }
}
