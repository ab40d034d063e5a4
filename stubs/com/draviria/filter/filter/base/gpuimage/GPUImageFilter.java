// Stand-in for the beauty-filter SDK's GL renderer (com.draviria, native, served by no registry):
// it keeps the values it is given and draws nothing.
package com.draviria.filter.filter.base.gpuimage;

import android.graphics.PointF;

import java.nio.FloatBuffer;
import java.util.HashMap;
import java.util.Map;

/**
 * Stores the input size and each uniform value in a map keyed by location, copying arrays and
 * points, and keeps an initialised flag that init sets after onInit and destroy clears before
 * onDestroy; shaders are kept but never compiled, and getProgram gives 0.
 */
public class GPUImageFilter {
    protected int mIntputWidth;
    protected int mIntputHeight;
    private final String vertexShader;
    private final String fragmentShader;
    private boolean initialized;
    private final Map<Integer, Object> uniforms = new HashMap<>();

    public GPUImageFilter() {
        this("", "");
    }

    public GPUImageFilter(String vertexShader, String fragmentShader) {
        this.vertexShader = vertexShader;
        this.fragmentShader = fragmentShader;
    }

    public final void init() {
        onInit();
        initialized = true;
    }

    public final void destroy() {
        initialized = false;
        onDestroy();
    }

    public boolean isInitialized() {
        return initialized;
    }

    protected void onInit() {
    }

    protected void onDestroy() {
    }

    public void onInputSizeChanged(int width, int height) {
        mIntputWidth = width;
        mIntputHeight = height;
    }

    /** Draws nothing: returns the input texture. */
    public int onDrawFrame(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        return textureId;
    }

    public int getProgram() {
        return 0;
    }

    protected void setFloat(int location, float value) {
        uniforms.put(location, value);
    }

    protected void setFloatVec4(int location, float[] values) {
        uniforms.put(location, values.clone());
    }

    protected void setPoint(int location, PointF point) {
        uniforms.put(location, new PointF(point.x, point.y));
    }
}
