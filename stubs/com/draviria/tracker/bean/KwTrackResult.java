// Stand-in for the face-tracker / beauty SDK (com.draviria, native, served by no registry):
// only the members the app calls.
package com.draviria.tracker.bean;

/** The faces found in one frame. */
public class KwTrackResult {
    private final result_68_t[] faces;

    public KwTrackResult(result_68_t[] faces) {
        this.faces = faces;
    }

    public result_68_t[] getFaceTrackArrs() {
        return faces;
    }

    public boolean hasFace() {
        return faces.length > 0;
    }
}
