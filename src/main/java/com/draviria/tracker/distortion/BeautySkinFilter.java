/*
 * Skin beautifying GPU filter: a pass-through vertex shader feeds a fragment shader loaded from a
 * raw resource, and four float levels become uniforms. Smoothness and whitening are packed
 * together into the vec4 "params", brightness is recentred and scaled, and pinkness is passed as
 * given. onInit pushes the stored levels once the program exists, and onInputSizeChanged sets the
 * per-pixel sampling step.
 */
package com.draviria.tracker.distortion;

import android.graphics.PointF;
import android.opengl.GLES20;

import com.draviria.filter.R;
import com.draviria.filter.filter.base.gpuimage.GPUImageFilter;
import com.draviria.filter.utils.OpenGlUtils;

/**
 * 新版美肤
 */

public class BeautySkinFilter extends GPUImageFilter {

    private int singleStepOffsetLocation;

    private float smoothness = 0.5f;
    private float brightness = 0.5f;
    private float whitening = 0.5f;
    private float pinkness = 0.2f;

    public BeautySkinFilter() {
        super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
                OpenGlUtils.readShaderFromRawResource(R.raw.newbeauty));
    }

    /**
     * Each setter looks up its uniform location with GLES20 at call time, so it must run on a
     * thread with the GL context current.
     */
    public void setPinkness(float level) {
        pinkness = level;
        int pinknessLocation = GLES20.glGetUniformLocation(getProgram(), "pinkness");
        setFloat(pinknessLocation, level);
    }

    /**
     * Both levels share one vec4, so each of the two setters recomputes it from both stored
     * fields. With smoothnress 0.5 and whiteness 0.5 the vector is (0.7, 0.85, 0.15, 0.15).
     */
    public void updateParams(float smoothnress,float whiteness){
        int paramsLocation = GLES20.glGetUniformLocation(getProgram(), "params");
        float[] params = new float[4];
        params[0] = 1.0f - 0.6f * (smoothnress);
        params[1] = 1.0f - (smoothnress) * 0.30f;
        params[3] = params[2] = (whiteness) * 0.30f;
        setFloatVec4(paramsLocation, params);
    }

    public void setWhitening(float level) {
        whitening = level;
        updateParams(smoothness,whitening);
    }

    public void setSmoothness(float level) {
        smoothness = level;
        updateParams(smoothness,whitening);
    }

    public void setBrightness(float level) {
        brightness = level;
        int brightLocation = GLES20.glGetUniformLocation(getProgram(), "brightness");
        // Recentres the level around 0.5 and scales it: 0.5 gives 0, 1.0 gives 0.3 and 0.0 gives
        // -0.3.
        setFloat(brightLocation, (brightness - 0.5f) * 0.6f);
    }


    @Override
    protected void onInit() {
        super.onInit();
        singleStepOffsetLocation = GLES20.glGetUniformLocation(getProgram(),"singleStepOffset");
        // The stored levels are pushed only after super.onInit, once the program exists.
        updateParams(smoothness,whitening);
        setBrightness(brightness);
        setPinkness(pinkness);
    }



    @Override
    public void onInputSizeChanged(final int width, final int height) {
        super.onInputSizeChanged(width, height);

        // The step is two pixels in texture space, e.g. 2/720 ≈ 0.00278 for a width of 720.
        setPoint(singleStepOffsetLocation, new PointF(2.0f/width, 2.0f/height));
    }


    @Override
    public String toString() {
        return "NewBeautySkinFilter";
    }
}
