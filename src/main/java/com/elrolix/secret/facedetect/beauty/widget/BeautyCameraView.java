package com.elrolix.secret.facedetect.beauty.widget;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;

import com.elrolix.secret.facedetect.ui.FaceTracker;

/**
 * The camera preview with the beauty effects: the tracker holds the chosen filter, sticker and
 * levels, and the face-detected listener hears of every frame that shows a face.
 */
public class BeautyCameraView extends CameraSurfaceView {

    public interface FaceDetectedListener {
        void onFaceDetected();
    }

    private final FaceTracker faceTracker;
    private FaceDetectedListener faceDetectedListener;

    public BeautyCameraView(Context context) {
        this(context, null);
    }

    public BeautyCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        faceTracker = new FaceTracker(context, Camera.CameraInfo.CAMERA_FACING_FRONT);
    }

    public FaceTracker getFaceTracker() {
        return faceTracker;
    }

    public void setFaceDetectedListener(FaceDetectedListener listener) {
        this.faceDetectedListener = listener;
    }

    @Override
    protected void onFacesTracked(int count) {
        if (count > 0 && faceDetectedListener != null) {
            faceDetectedListener.onFaceDetected();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        faceTracker.create(getContext());
        faceTracker.resume(getContext());
        faceTracker.start(getContext(), true);
    }

    @Override
    protected void onDetachedFromWindow() {
        faceTracker.pause(getContext());
        faceTracker.destroy(getContext());
        super.onDetachedFromWindow();
    }
}
