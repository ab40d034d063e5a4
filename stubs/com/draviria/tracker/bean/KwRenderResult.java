// Stand-in for the face-tracker / beauty SDK (com.draviria, native, served by no registry):
// only the members the app calls.
package com.draviria.tracker.bean;

public enum KwRenderResult {
    RENDER_RESULT_OK, RENDER_RESULT_EXCEPTION
}
