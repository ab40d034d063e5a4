/* Stand-in for the ArcSoft face tracking SDK's error holder (native SDK, not served). */
package com.arcsoft.facetracking;

public class AFT_FSDKError {
    int mCode;

    public AFT_FSDKError() {
    }

    AFT_FSDKError(int code) {
        this.mCode = code;
    }

    public int getCode() {
        return mCode;
    }
}
