/*
 * Describes one face for the age engine as a bounding Rect plus an int degree value. The
 * constructors and setRect each copy the given Rect, so later changes to the caller's Rect don't
 * reach this object, but getRect hands out the stored Rect itself.
 */
package com.arcsoft.ageestimation;

import android.graphics.Rect;

public class ASAE_FSDKFace {
    int mDegree;
    Rect mRect;

    public ASAE_FSDKFace() {
        this.mRect = new Rect();
        this.mDegree = 0;
    }

    public ASAE_FSDKFace(Rect rect, int degree) {
        this.mRect = new Rect(rect);
        this.mDegree = degree;
    }

    public ASAE_FSDKFace(ASAE_FSDKFace face) {
        this.mRect = new Rect(face.getRect());
        this.mDegree = face.getDegree();
    }

    @Override
    public ASAE_FSDKFace clone() {
        return new ASAE_FSDKFace(this);
    }

    public int getDegree() {
        return this.mDegree;
    }

    public Rect getRect() {
        return this.mRect;
    }

    public void setDegree(int degree) {
        this.mDegree = degree;
    }

    public void setRect(Rect rect) {
        this.mRect = new Rect(rect);
    }

    @Override
    public String toString() {
        // Gives the rectangle's own string, a comma, then the degree.
        return this.mRect.toString() + "," + this.mDegree;
    }
}
