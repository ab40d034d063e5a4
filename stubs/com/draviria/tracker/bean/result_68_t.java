// Stand-in for the face-tracker / beauty SDK (com.draviria, native, served by no registry):
// only the members the app calls.
package com.draviria.tracker.bean;

import android.graphics.PointF;

/** The 68 landmark points of one tracked face. */
public class result_68_t {
    private final PointF[] points;

    public result_68_t(PointF[] points) {
        this.points = points;
    }

    public PointF[] getPointsArray() {
        return points;
    }
}
