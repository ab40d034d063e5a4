/* Stand-in for the ArcSoft gender estimation SDK's face input (native SDK, not served). */
package com.arcsoft.genderestimation;

import android.graphics.Rect;

public class ASGE_FSDKFace {
    Rect mRect;
    int mDegree;

    public ASGE_FSDKFace(Rect rect, int degree) {
        this.mRect = rect;
        this.mDegree = degree;
    }

    public Rect getRect() {
        return mRect;
    }

    public int getDegree() {
        return mDegree;
    }
}
