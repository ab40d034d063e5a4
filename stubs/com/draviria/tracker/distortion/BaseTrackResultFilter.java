// Stand-in for the beauty-filter SDK's GL renderer (com.draviria, native, served by no registry):
// it keeps the values it is given and draws nothing.
package com.draviria.tracker.distortion;

import com.draviria.tracker.bean.KwTrackResult;

/** A filter that works on the faces of the frame: it has nothing to do when none was found. */
public class BaseTrackResultFilter extends BaseTrackerFilter {
    protected KwTrackResult trackResult;

    public void updateTrackResult(KwTrackResult trackResult) {
        this.trackResult = trackResult;
    }

    public boolean shouldSkip() {
        return trackResult == null || !trackResult.hasFace();
    }

    public boolean shouldSkipDraw() {
        return shouldSkip();
    }
}
