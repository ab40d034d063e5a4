// Stand-in for the face-tracker / beauty SDK (com.draviria, native, served by no registry):
// only the members the app calls.
package com.draviria.tracker.bean;

/** Indexes of the landmark points a sticker is placed by. */
public class FacePoint {
    private final int leftPoint;
    private final int centerPoint;
    private final int rightPoint;

    public FacePoint(int leftPoint, int centerPoint, int rightPoint) {
        this.leftPoint = leftPoint;
        this.centerPoint = centerPoint;
        this.rightPoint = rightPoint;
    }

    public int getLeftPoint() {
        return leftPoint;
    }

    public int getCenterPoint() {
        return centerPoint;
    }

    public int getRightPoint() {
        return rightPoint;
    }
}
