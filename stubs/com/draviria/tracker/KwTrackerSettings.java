// Stand-in for the face-tracker / beauty SDK (com.draviria, native, served by no registry):
// only the members the app calls.
package com.draviria.tracker;

/** The tracker's switches and beauty levels (progress 0..100 maps to 0..1). */
public class KwTrackerSettings {
    private int cameraFaceId;
    private int cameraOrientation;
    private boolean beautyEnabled;
    private boolean beauty2Enabled;
    private boolean beautyFaceEnabled;
    private final BeautySettings beautySettings = new BeautySettings();
    private final BeautySettings2 beautySettings2 = new BeautySettings2();

    public KwTrackerSettings setCameraFaceId(int cameraFaceId) {
        this.cameraFaceId = cameraFaceId;
        return this;
    }

    public int getCameraFaceId() {
        return cameraFaceId;
    }

    public void setCameraOrientation(int cameraOrientation) {
        this.cameraOrientation = cameraOrientation;
    }

    public int getCameraOrientation() {
        return cameraOrientation;
    }

    public void setBeautyEnabled(boolean enabled) {
        beautyEnabled = enabled;
    }

    public void setBeauty2Enabled(boolean enabled) {
        beauty2Enabled = enabled;
    }

    public boolean isBeauty2Enabled() {
        return beauty2Enabled;
    }

    public void setBeautyFaceEnabled(boolean enabled) {
        beautyFaceEnabled = enabled;
    }

    public boolean isBeautyFaceEnabled() {
        return beautyFaceEnabled;
    }

    /** Tracking is needed only while an effect works on faces. */
    public boolean isNeedTrack() {
        return beautyFaceEnabled;
    }

    public BeautySettings getBeautySettings() {
        return beautySettings;
    }

    public BeautySettings2 getBeautySettings2() {
        return beautySettings2;
    }

    public static class BeautySettings {
        private float beautyLevel;
        private float thinFaceScale;
        private float bigEyeScale;

        public void setBeautyLevel(float level) { beautyLevel = level; }
        public void setThinFaceScale(float scale) { thinFaceScale = scale; }
        public void setThinFaceScaleProgress(int progress) { thinFaceScale = progress / 100f; }
        public float getThinFaceScale() { return thinFaceScale; }
        public void setBigEyeScale(float scale) { bigEyeScale = scale; }
        public void setBigEyeScaleProgress(int progress) { bigEyeScale = progress / 100f; }
        public float getBigEyeScale() { return bigEyeScale; }
    }

    public static class BeautySettings2 {
        private float dermabrasion;
        private float saturated;
        private float pink;
        private float white;

        public void setDermabrasion(float v) { dermabrasion = v; }
        public void setDermabrasionProgress(int progress) { dermabrasion = progress / 100f; }
        public float getDermabrasion() { return dermabrasion; }
        public void setSaturated(float v) { saturated = v; }
        public void setSaturatedProgress(int progress) { saturated = progress / 100f; }
        public float getSaturated() { return saturated; }
        public void setPink(float v) { pink = v; }
        public void setPinkProgress(int progress) { pink = progress / 100f; }
        public float getPink() { return pink; }
        public void setWhite(float v) { white = v; }
        public void setWhiteProgress(int progress) { white = progress / 100f; }
        public float getWhite() { return white; }
    }
}
