// Stand-in for the fingerprint library com.fingerprint.identify (not served by Maven Central): the
// callback types the app implements.
package com.fingerprint.identify.core.api.callback;

public final class FingerprintCallbacks {

    private FingerprintCallbacks() {
    }

    public interface FingerprintListener {
        /**
         * A finger was read: success tells whether it matched an enrolled one.
         */
        void onFingerprintResult(boolean success);

        /**
         * Reading stopped after too many failures or a sensor error.
         */
        void onFingerprintError(int maxCount);
    }

    public interface FingerprintErrorCallback {
        void onError(Throwable throwable);
    }
}
