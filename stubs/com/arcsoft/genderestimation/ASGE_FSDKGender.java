/* Stand-in for the ArcSoft gender estimation SDK's result: 0 male, 1 female, -1 unknown. */
package com.arcsoft.genderestimation;

public class ASGE_FSDKGender {
    int mGender;

    ASGE_FSDKGender(int gender) {
        this.mGender = gender;
    }

    public int getGender() {
        return mGender;
    }
}
