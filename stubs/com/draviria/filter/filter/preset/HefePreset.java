// Stand-in for the beauty-filter SDK's GL renderer (com.draviria, native, served by no registry):
// it keeps the values it is given and draws nothing.
package com.draviria.filter.filter.preset;

import com.draviria.filter.filter.base.gpuimage.GPUImageFilter;

public class HefePreset extends GPUImageFilter {
}
