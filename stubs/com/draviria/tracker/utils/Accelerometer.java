// Stand-in for the face-tracker / beauty SDK (com.draviria, native, served by no registry):
// only the members the app calls.
package com.draviria.tracker.utils;

/** The device's last known direction (0..3, quarter turns); 0 until a sensor reports. */
public class Accelerometer {
    private static int direction;

    public static int getDirection() {
        return direction;
    }
}
