// Stand-in for the beauty-filter SDK's GL renderer (com.draviria, native, served by no registry):
// it keeps the values it is given and draws nothing.
package com.draviria.filter.filter.base;

import com.draviria.filter.filter.base.gpuimage.GPUImageFilter;

/** A look-up filter made from an image in the assets. */
public class AssetFilter extends GPUImageFilter {
    private final String assetPath;

    public AssetFilter(String assetPath) {
        this.assetPath = assetPath;
    }

    public String getAssetPath() {
        return assetPath;
    }
}
