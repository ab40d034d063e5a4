// Stand-in for the beauty-filter SDK's GL renderer (com.draviria, native, served by no registry):
// it keeps the values it is given and draws nothing.
package com.draviria.tracker.fbo;

public class RgbaToNv21FBO {
    public void release() {
    }
}
