// Stand-in for the face-tracker / beauty SDK (com.draviria, native, served by no registry):
// only the members the app calls.
package com.draviria.tracker;

import android.content.Context;

import com.draviria.tracker.bean.KwRenderResult;
import com.draviria.tracker.bean.KwYuvFrame;
import com.draviria.tracker.face.ActivityChangeCallback;

/** Renders NV21 frames through the filter chain on the tracker's own GL thread. */
public class KwYuvFrameRender implements ActivityChangeCallback {
    private final FilterProcessor processor;

    public KwYuvFrameRender(FilterProcessor processor, KwTrackerSettings settings, KwTrackerContext context) {
        this.processor = processor;
    }

    public KwRenderResult renderFrame(KwYuvFrame frame) {
        processor.track(frame.data, 0, frame.width, frame.height, 0, 0);
        return KwRenderResult.RENDER_RESULT_OK;
    }

    @Override public void onCreate(Context context) { }
    @Override public void onDestory(Context context) { }
    @Override public void onPause(Context context) { }
    @Override public void onResume(Context context) { }
}
