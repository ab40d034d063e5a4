// Stand-in for the face-tracker / beauty SDK (com.draviria, native, served by no registry):
// only the members the app calls.
package com.draviria.tracker;

import android.content.Context;

import com.draviria.filter.filter.base.TrackFilterGroup;
import com.draviria.filter.filter.base.gpuimage.GPUImageFilter;
import com.draviria.tracker.bean.KwTrackResult;
import com.draviria.tracker.bean.result_68_t;
import com.draviria.tracker.face.ActivitySurfaceChangeCallback;
import com.draviria.tracker.face.IStickerMgr;

import java.util.List;

/** Runs the filter chain on each frame. With no GL and no native tracker, frames pass unchanged and no face is tracked. */
public class FilterProcessor implements ActivitySurfaceChangeCallback {
    private TrackFilterGroup group;
    private int cameraFaceId;
    private final FaceTraceListener faceTraceListener;
    private float beautyLevel, thinFaceScale, bigEyeScale, dermabrasion, saturated, pink, white;

    public interface FaceTraceListener {
        void onFaceTraced(boolean hasFace);
    }

    public FilterProcessor(TrackFilterGroup group, int cameraFaceId, IStickerMgr stickerMgr, String license,
            KwFilterAssembler assembler, FaceTraceListener faceTraceListener) {
        this.group = group;
        this.cameraFaceId = cameraFaceId;
        this.faceTraceListener = faceTraceListener;
    }

    public void setFilters(List<GPUImageFilter> filters) {
        group = new TrackFilterGroup(filters);
    }

    public TrackFilterGroup getFilterGroup() {
        return group;
    }

    public void queueEvent(Runnable runnable) {
        runnable.run();
    }

    public void runOnGLThread(Runnable runnable) {
        runnable.run();
    }

    public int toTexture2D(int texture, int width, int height) {
        return texture;
    }

    public int drawTexture(int texture, int width, int height, int rotation, boolean needTrack) {
        return group.onDrawFrame(texture, null, null);
    }

    public int drawTextureWithResult(int texture, int width, int height, int rotation, boolean needTrack, KwTrackResult track) {
        return drawTrackedTexture(texture, track);
    }

    public int drawTrackedTexture(int texture, KwTrackResult track) {
        group.dispatchTrackResult(track);
        faceTraceListener.onFaceTraced(track != null && track.hasFace());
        return group.onDrawFrame(texture, null, null);
    }

    public KwTrackResult track(byte[] data, int format, int width, int height, int fd, int rot) {
        KwTrackResult result = new KwTrackResult(new result_68_t[0]);
        faceTraceListener.onFaceTraced(false);
        return result;
    }

    public void setBeautyLevel(float v) { beautyLevel = v; }
    public void setThinFaceScale(float v) { thinFaceScale = v; }
    public void setBigEyeScale(float v) { bigEyeScale = v; }
    public void setDermabrasion(float v) { dermabrasion = v; }
    public void setSaturated(float v) { saturated = v; }
    public void setPink(float v) { pink = v; }
    public void setWhite(float v) { white = v; }

    public void switchCamera(int cameraFaceId) {
        this.cameraFaceId = cameraFaceId;
    }

    @Override public void onCreate(Context context) { }
    @Override public void onDestory(Context context) { group.destroy(); }
    @Override public void onPause(Context context) { }
    @Override public void onResume(Context context) { }
    @Override public void onSurfaceChanged(int slotId, int width, int height, int stride) { group.onInputSizeChanged(width, height); }
    @Override public void onSurfaceCreated(Context context) { group.init(); }
    @Override public void onSurfaceDestroyed() { }
}
