// Stand-in for the face-tracker / beauty SDK (com.draviria, native, served by no registry):
// only the members the app calls.
package com.draviria.tracker.bean;

import java.util.concurrent.ConcurrentLinkedQueue;

/** An image laid over the frame: the images waiting to be uploaded, the current texture and place. */
public class KwBlendImageSettings {
    private final ConcurrentLinkedQueue<BlendImage> images = new ConcurrentLinkedQueue<>();
    private android.graphics.RectF blendRect = new android.graphics.RectF();
    private int blendImageTexture = -1;

    public void offerImage(BlendImage image) {
        images.offer(image);
    }

    public BlendImage pollImage() {
        return images.poll();
    }

    public android.graphics.RectF getBlendRect() {
        return blendRect;
    }

    public void setBlendRect(android.graphics.RectF blendRect) {
        this.blendRect = blendRect;
    }

    public int getBlendImageTexture() {
        return blendImageTexture;
    }

    public void setBlendImageTexture(int blendImageTexture) {
        this.blendImageTexture = blendImageTexture;
    }
}
