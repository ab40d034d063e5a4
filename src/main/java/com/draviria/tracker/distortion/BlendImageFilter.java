/*
 * Draws an overlay image on top of each frame after the base tracker filter has rendered. A bitmap
 * queued in the shared blend settings is uploaded as a texture during the next frame, replacing
 * the previous texture, and its rectangle is stored alongside. The rectangle is held as fractions
 * of the input size; it is scaled to pixels, turned into a four-corner quad and drawn
 * alpha-blended with the stored texture. A texture id of -1 means there is nothing to draw.
 */
package com.draviria.tracker.distortion;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;
import android.opengl.GLES20;
import android.util.Log;

import com.draviria.filter.utils.Rotation;
import com.draviria.filter.utils.TextureRotationUtil;
import com.draviria.filter.utils.TextureUtils;
import com.draviria.tracker.KwTrackerSettings;
import com.draviria.tracker.bean.BlendImage;
import com.draviria.tracker.bean.KwBlendImageSettings;
import com.draviria.tracker.common.Config;
import com.draviria.tracker.gles.Graphics;
import com.draviria.tracker.gles.LoadTextureUtils;
import com.draviria.tracker.utils.FTMathUtils;

import java.nio.FloatBuffer;

public class BlendImageFilter extends BaseTrackerFilter {

    private KwBlendImageSettings blendSettings;
    private KwTrackerSettings trackerSettings;

    public BlendImageFilter(KwTrackerSettings trackerSettings, KwBlendImageSettings blendSettings) {
        this.trackerSettings = trackerSettings;
        this.blendSettings = blendSettings;
    }

    /**
     * Scales the fractional blend rectangle to pixels; for 90 or 270 degrees width and height swap
     * first. With a 720x1280 input, a left of 0.1 becomes 72 at 0 degrees and 128 at 90.
     */
    private RectF getBlendRectForRotation(int imageOrientation){
        int w = this.mIntputWidth;
        int h = this.mIntputHeight;
        if (imageOrientation == 90 || imageOrientation == 270){
            w = this.mIntputHeight;
            h = this.mIntputWidth;
        }
        RectF srcRect = blendSettings.getBlendRect();
        return new RectF(srcRect.left*w, srcRect.top*h,
                srcRect.right*w, srcRect.bottom*h);
    }

    private void drawBlendImage(){
        // At most one queued image is taken per frame; the rectangle is replaced only when that
        // bitmap is still usable, while the returned texture id is stored either way.
        BlendImage image = blendSettings.pollImage();
        int textureID = blendSettings.getBlendImageTexture();
        if (image != null){
            int value = this.uploadBlendImage(image.bitmap, textureID);
            if (image.bitmap != null && !image.bitmap.isRecycled()) {
                blendSettings.setBlendRect(image.rect);
            }
            blendSettings.setBlendImageTexture(value);
            textureID = value;
        }
        if (textureID == -1){
            return;
        }
        // A stored id that no longer names a GL texture is logged and skipped rather than drawn.
        if (!GLES20.glIsTexture(textureID)){
            Log.d("tracker","textureID is invalid,value:"+textureID);
            return;
        }
        RectF rect = this.getBlendRectForRotation(0);
        float[] vertexFloats = buildVertexCoords(rect,0, TextureUtils.getInverted());
        final float[] textureCords = TextureRotationUtil.getRotation(Rotation.ROTATION_270,
                false, false);
        drawTexture(vertexFloats, textureCords, Graphics.index, Graphics.colorData, textureID, Graphics.BlendMode.ALPHA);
    }

    /**
     * Corners are rotated from the given orientation, mirrored on x when inverted, then passed
     * through Graphics.translatScreenPoint against the input size. They are written top-left,
     * bottom-left, top-right, bottom-right, three floats each with z 0.
     */
    private float[] buildVertexCoords(RectF rect, int imageOrientation,boolean inverted){
        int w = this.mIntputWidth;
        int h = this.mIntputHeight;
        PointF topLeft = new PointF(rect.left, rect.top);
        PointF topRight = new PointF(rect.right, rect.top);
        PointF bottomLeft = new PointF(rect.left, rect.bottom);
        PointF bottomRight = new PointF(rect.right, rect.bottom);
        FTMathUtils.RotateResult rotation = FTMathUtils.createRotation(
                FTMathUtils.getRotationFaceUpToOrientationByDegree(imageOrientation),w, h);
        topLeft = rotation.rotate(topLeft);
        bottomLeft = rotation.rotate(bottomLeft);
        topRight = rotation.rotate(topRight);
        bottomRight = rotation.rotate(bottomRight);

        // Mirroring maps x to w - x, so on a 720-wide input 72 becomes 648.
        if (inverted){
            topLeft.x = w - topLeft.x;
            bottomLeft.x = w - bottomLeft.x;
            topRight.x = w - topRight.x;
            bottomRight.x = w - bottomRight.x;
        }


        PointF translateTopLeft = Graphics.translatScreenPoint(topLeft, w, h);
        PointF translateTopRight = Graphics.translatScreenPoint(topRight, w, h);
        PointF translateBottomLeft = Graphics.translatScreenPoint(bottomLeft, w, h);
        PointF translateBottomRight = Graphics.translatScreenPoint(bottomRight, w, h);

        float [] res =  new float[12];
        res[0] = translateTopLeft.x;
        res[1] = translateTopLeft.y;
        res[2] = 0;

        res[3] = translateBottomLeft.x;
        res[4] = translateBottomLeft.y;
        res[5] = 0;

        res[6] = translateTopRight.x;
        res[7] = translateTopRight.y;
        res[8] = 0;

        res[9] = translateBottomRight.x;
        res[10] = translateBottomRight.y;
        res[11] = 0;

        return res;
    }

    /**
     * Returns oldTexture untouched when the bitmap is null or recycled; otherwise the old texture
     * is deleted before the new one is loaded, so the caller must keep the returned id.
     */
    public int uploadBlendImage(Bitmap image, int oldTexture) {
        if (image == null || image.isRecycled()) {
            Log.e("FtTracker", "load image is null");
            return oldTexture;
        }
        GLES20.glDeleteTextures(1, new int[]{oldTexture}, 0);
        int texture = LoadTextureUtils.loadTexture(image, -1);
        Log.d("FtTracker", "load image texture:" + texture + ",img w:" + image.getWidth() + ",h:" + image.getHeight());
        return texture;
    }

    @Override
    public int onDrawFrame(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        // The base filter draws first so the overlay lands on top of its output; the value
        // returned is the base filter's output.
        int output = super.onDrawFrame(textureId, cubeBuffer, textureBuffer);
        long start = System.currentTimeMillis();
        this.drawBlendImage();
        if (Config.isDebug){
            Log.i("FtTracker","draw Image cost:" + (System.currentTimeMillis()-start));
        }
        return output;
    }
}
