// Stand-in for the face-tracker / beauty SDK (com.draviria, native, served by no registry):
// only the members the app calls.
package com.draviria.filter.utils;

public enum Rotation {
    NORMAL, ROTATION_90, ROTATION_180, ROTATION_270
}
