/*
 * Hosts a camera view in MATCH mode and turns its events into FaceUnlockListener calls. A
 * recognition event calls onFaceRecognized at once. onUnlocked comes from a Handler message sent 3
 * seconds after the view is attached. Each face detection removes the pending message and sends it
 * again, so the 3 seconds start over while faces keep being detected; detaching removes the
 * message.
 */
package com.elrolix.secret.unlock.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.elrolix.secret.base.log.Logger;
import com.elrolix.secret.facedetect.beauty.widget.BeautyCameraView;
import com.elrolix.secret.facedetect.beauty.widget.CameraSurfaceView;
import com.elrolix.secret.unlock.R;

public class FaceCodeView extends FrameLayout {
    private static final long DELAY_MILLIS = 3000;
    /**
     * Set when the view is constructed; the debug log measures the unlock time from here.
     */
    private long startMillis = System.currentTimeMillis();
    private BeautyCameraView cameraView;
    /**
     * A no-argument Handler binds to the Looper of the thread that constructs the view, so
     * handleMessage runs on that thread.
     */
    private UnlockHandler handler = new UnlockHandler();
    private FaceUnlockListener unlockListener;

    public FaceCodeView(@NonNull Context context) {
        this(context, null);
    }

    public FaceCodeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.lock_face_view, this, true);

        cameraView = (BeautyCameraView) findViewById(R.id.beautyCameraView);
        cameraView.setCameraMode(CameraSurfaceView.CameraMode.MATCH);
        cameraView.setRecognitionListener(new CameraSurfaceView.RecognitionListener() {
            @Override
            public void onRecognized() {
                if (unlockListener != null) {
                    unlockListener.onFaceRecognized();
                }
            }
        });
        cameraView.setFaceDetectedListener(new BeautyCameraView.FaceDetectedListener() {
            @Override
            public void onFaceDetected() {
                // Message 0 is the only one used; removing it before sending again keeps at most
                // one pending.
                handler.removeMessages(0);
                handler.sendEmptyMessageDelayed(0, DELAY_MILLIS);
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        handler.sendEmptyMessageDelayed(0, DELAY_MILLIS);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeMessages(0);
    }

    /**
     * Only switches the camera mode to NONE; the pending unlock message is left as it is.
     */
    public void disableCamera() {
        if (cameraView != null) {
            cameraView.setCameraMode(CameraSurfaceView.CameraMode.NONE);
        }
    }

    public void setOnFaceUnlockListener(FaceUnlockListener listener) {
        this.unlockListener = listener;
    }


    public interface FaceUnlockListener {
        void onFaceRecognized();

        void onUnlocked();
    }

    private class UnlockHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (unlockListener != null) {
                unlockListener.onUnlocked();

                Logger.debug("unlock by face spent time:" + (System.currentTimeMillis() - startMillis));
            }
        }
    }
}
