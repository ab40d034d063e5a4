// Stand-in for the face-tracker / beauty SDK (com.draviria, native, served by no registry):
// only the members the app calls.
package com.draviria.tracker.bean.conf;

/** The placement values of one sticker item, as its config.json gives them. */
public class BaseSticker {
    private int type;
    private int facePos;
    private float scaleWidthOffset;
    private float scaleHightOffset;
    private float scaleXOffset;
    private float scaleYOffset;
    private int alignPos;
    private int alignX;
    private int alignY;
    private String frameFolder;
    private int frameNum;
    private int frameDuration;
    private int frameWidth;
    private int frameHeight;
    private int trigerType;

    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public int getFacePos() { return facePos; }
    public void setFacePos(int facePos) { this.facePos = facePos; }
    public float getScaleWidthOffset() { return scaleWidthOffset; }
    public void setScaleWidthOffset(float v) { this.scaleWidthOffset = v; }
    public float getScaleHightOffset() { return scaleHightOffset; }
    public void setScaleHightOffset(float v) { this.scaleHightOffset = v; }
    public float getScaleXOffset() { return scaleXOffset; }
    public void setScaleXOffset(float v) { this.scaleXOffset = v; }
    public float getScaleYOffset() { return scaleYOffset; }
    public void setScaleYOffset(float v) { this.scaleYOffset = v; }
    public void setAlignPos(int alignPos) { this.alignPos = alignPos; }
    public void setAlignX(int alignX) { this.alignX = alignX; }
    public void setAlignY(int alignY) { this.alignY = alignY; }
    public String getFrameFolder() { return frameFolder; }
    public void setFrameFolder(String frameFolder) { this.frameFolder = frameFolder; }
    public void setFrameNum(int frameNum) { this.frameNum = frameNum; }
    public void setFrameDuration(int frameDuration) { this.frameDuration = frameDuration; }
    public int getFrameWidth() { return frameWidth; }
    public void setFrameWidth(int frameWidth) { this.frameWidth = frameWidth; }
    public int getFrameHeight() { return frameHeight; }
    public void setFrameHeight(int frameHeight) { this.frameHeight = frameHeight; }
    public void setTrigerType(int trigerType) { this.trigerType = trigerType; }
}
