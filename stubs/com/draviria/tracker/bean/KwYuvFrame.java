// Stand-in for the face-tracker / beauty SDK (com.draviria, native, served by no registry):
// only the members the app calls.
package com.draviria.tracker.bean;

/** One camera frame in NV21. */
public class KwYuvFrame {
    public byte[] data;
    public int width;
    public int height;
}
