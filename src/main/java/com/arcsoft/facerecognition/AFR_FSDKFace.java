/*
 * Holds a face feature as bytes, FEATURE_SIZE (22020) long by default. The copy constructor and
 * clone copy the array, while the byte[] constructor, getter and setter share the caller's array.
 */
package com.arcsoft.facerecognition;

public class AFR_FSDKFace {
    public static final int FEATURE_SIZE = 22020;
    byte[] mFeatureData;

    public AFR_FSDKFace() {
        this.mFeatureData = new byte[FEATURE_SIZE];
    }

    public AFR_FSDKFace(AFR_FSDKFace afr_face) {
        this.mFeatureData = (byte[]) afr_face.getFeatureData().clone();
    }

    public AFR_FSDKFace(byte[] featureData) {
        this.mFeatureData = featureData;
    }

    @Override
    public AFR_FSDKFace clone() {
        return new AFR_FSDKFace(this);
    }

    public byte[] getFeatureData() {
        return this.mFeatureData;
    }

    public void setFeatureData(byte[] feature) {
        this.mFeatureData = feature;
    }
}
