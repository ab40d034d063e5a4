// Stand-in for the face-tracker / beauty SDK (com.draviria, native, served by no registry):
// only the members the app calls.
package com.draviria.tracker.bean;

/** A colour filter: "inner" ones are built in by name, the others are an image under filter/<dir>. */
public class KwFilter {
    private final String name;
    private final String dir;
    private final String category;

    public KwFilter(String name, String dir, String category) {
        this.name = name;
        this.dir = dir;
        this.category = category;
    }

    public String getName() {
        return name;
    }

    public String getDir() {
        return dir;
    }

    public String getCategory() {
        return category;
    }
}
