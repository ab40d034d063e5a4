// Stand-in for the face-tracker / beauty SDK (com.draviria, native, served by no registry):
// only the members the app calls.
package com.draviria.tracker;

public enum KwFilterType {
    NONE, DISTORTION_EYE, DISTORTION_PEAR_FACE, DISTORTION_HALF_PINCH, DISTORTION_STRETCH, DISTORTION_ET,
    DISTORTION_ET_NEW, DISTORTION_FAT_FACE, DISTORTION_SLIM_FACE
}
