// Stand-in for the beauty-filter SDK's GL renderer (com.draviria, native, served by no registry):
// it keeps the values it is given and draws nothing.
package com.draviria.filter.filter.base;

import com.draviria.filter.filter.base.gpuimage.GPUImageFilter;

import java.nio.FloatBuffer;
import java.util.List;

/** Runs its filters one after another, skipping those the group does not accept. */
public abstract class BaseFilterGroup extends GPUImageFilter {
    protected List<GPUImageFilter> filters;
    protected int index;

    public BaseFilterGroup(List<GPUImageFilter> filters) {
        this.filters = filters;
    }

    protected abstract boolean checkFilters();

    protected abstract boolean acceptFilter(GPUImageFilter filter);

    protected abstract int mapIndex(int index);

    @Override
    protected void onInit() {
        for (GPUImageFilter filter : filters) {
            filter.init();
        }
    }

    @Override
    protected void onDestroy() {
        for (GPUImageFilter filter : filters) {
            filter.destroy();
        }
    }

    @Override
    public void onInputSizeChanged(int width, int height) {
        super.onInputSizeChanged(width, height);
        for (GPUImageFilter filter : filters) {
            filter.onInputSizeChanged(width, height);
        }
    }

    @Override
    public int onDrawFrame(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        if (!checkFilters()) {
            return textureId;
        }
        int texture = textureId;
        for (index = 0; index < filters.size(); index++) {
            GPUImageFilter filter = filters.get(mapIndex(index));
            if (acceptFilter(filter)) {
                texture = filter.onDrawFrame(texture, cubeBuffer, textureBuffer);
            }
        }
        return texture;
    }
}
