// Stand-in for com.wei.android.lib:fingerprintidentify 1.2.1 (not served by Maven Central): the
// listener types of the library's base class. Only the members the app calls.
package com.wei.android.lib.fingerprintidentify.base;

public abstract class BaseFingerprint {

    public interface ExceptionListener {
        void onCatchException(Throwable exception);
    }

    public interface IdentifyListener {
        void onSucceed();

        void onNotMatch(int availableTimes);

        void onFailed(boolean isDeviceLocked);

        void onStartFailedByDeviceLocked();
    }
}
