// Stand-in for the beauty-filter SDK's GL renderer (com.draviria, native, served by no registry):
// it keeps the values it is given and draws nothing.
package com.draviria.tracker.distortion;

import com.draviria.filter.filter.base.gpuimage.GPUImageFilter;
import com.draviria.tracker.gles.Graphics;

public class BaseTrackerFilter extends GPUImageFilter {
    /** Draws a textured quad over the frame; no GL here. */
    protected void drawTexture(float[] vertexFloats, float[] textureFloats, byte[] index,
            Graphics.ColorData colorData, int textureId, Graphics.BlendMode blendMode) {
    }
}
