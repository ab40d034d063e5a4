/* Stand-in for the ArcSoft gender estimation SDK's error holder (native SDK, not served). */
package com.arcsoft.genderestimation;

public class ASGE_FSDKError {
    int mCode;

    public ASGE_FSDKError() {
    }

    ASGE_FSDKError(int code) {
        this.mCode = code;
    }

    public int getCode() {
        return mCode;
    }
}
