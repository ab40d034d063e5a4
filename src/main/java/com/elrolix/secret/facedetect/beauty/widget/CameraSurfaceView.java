package com.elrolix.secret.facedetect.beauty.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.arcsoft.facetracking.AFT_FSDKFace;
import com.elrolix.secret.base.log.Logger;
import com.elrolix.secret.facedetect.image.FaceEngine;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * The front camera's preview. Each preview frame is tracked for faces; in MATCH mode a face that
 * matches a registered one is reported once to the recognition listener. NONE stops the work on
 * frames but keeps the preview.
 */
public class CameraSurfaceView extends SurfaceView implements SurfaceHolder.Callback, Camera.PreviewCallback {

    public enum CameraMode {
        NONE, DETECT, MATCH
    }

    public interface RecognitionListener {
        void onRecognized();
    }

    public interface CaptureCallback {
        void onCaptured(File file);

        void onFailed();
    }

    private Camera camera;
    private CameraMode cameraMode = CameraMode.NONE;
    private RecognitionListener recognitionListener;
    private volatile int faceCount;
    private boolean recognized;
    private byte[] lastFrame;
    private int lastWidth;
    private int lastHeight;

    public CameraSurfaceView(Context context) {
        this(context, null);
    }

    public CameraSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    public void setCameraMode(CameraMode cameraMode) {
        this.cameraMode = cameraMode;
        recognized = false;
    }

    public void setRecognitionListener(RecognitionListener listener) {
        this.recognitionListener = listener;
    }

    public int getFaceCount() {
        return faceCount;
    }

    public void startPreview() {
        try {
            if (camera == null) {
                camera = Camera.open(findFrontCamera());
            }
            camera.setPreviewCallback(this);
            camera.setPreviewDisplay(getHolder());
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            Logger.error("can't start the camera preview: " + e.getMessage());
        }
    }

    public void stopPreview() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        faceCount = 0;
    }

    /**
     * Takes a picture and writes it as a JPEG in the cache folder; the callback runs on the
     * camera's thread. A camera that hands back no picture data gets the last preview frame.
     */
    public void capture(final CaptureCallback callback) {
        if (camera == null) {
            callback.onFailed();
            return;
        }
        camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera cam) {
                if (data == null || data.length == 0) {
                    data = lastFrameAsJpeg();
                }
                if (data == null || data.length == 0) {
                    callback.onFailed();
                    return;
                }
                File file = new File(getContext().getCacheDir(), "capture.jpg");
                try (FileOutputStream out = new FileOutputStream(file)) {
                    out.write(data);
                } catch (IOException e) {
                    callback.onFailed();
                    return;
                }
                callback.onCaptured(file);
            }
        });
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera cam) {
        if (cameraMode == CameraMode.NONE || data == null) {
            return;
        }
        Camera.Size size = cam.getParameters().getPreviewSize();
        lastFrame = data;
        lastWidth = size.width;
        lastHeight = size.height;
        List<AFT_FSDKFace> faces = FaceEngine.trackFaces(data, size.width, size.height);
        faceCount = faces.size();
        onFacesTracked(faceCount);
        if (cameraMode == CameraMode.MATCH && !recognized && faceCount > 0
                && FaceEngine.matchesRegisteredFace(getContext(), faces.get(0), data, size.width, size.height)) {
            recognized = true;
            if (recognitionListener != null) {
                recognitionListener.onRecognized();
            }
        }
    }

    private byte[] lastFrameAsJpeg() {
        byte[] frame = lastFrame;
        if (frame == null) {
            return null;
        }
        YuvImage image = new YuvImage(frame, ImageFormat.NV21, lastWidth, lastHeight, null);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (!image.compressToJpeg(new Rect(0, 0, lastWidth, lastHeight), 95, out)) {
            // no native JPEG encoder for YUV: convert the pixels here
            out.reset();
            Bitmap bitmap = nv21ToBitmap(frame, lastWidth, lastHeight);
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out)) {
                return null;
            }
            bitmap.recycle();
        }
        return out.toByteArray();
    }

    private static Bitmap nv21ToBitmap(byte[] nv21, int width, int height) {
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int luma = nv21[y * width + x] & 0xFF;
                int uvIndex = width * height + (y / 2) * width + (x & ~1);
                int v = (nv21[uvIndex] & 0xFF) - 128;
                int u = (nv21[uvIndex + 1] & 0xFF) - 128;
                int r = clamp(luma + (int) (1.402f * v));
                int g = clamp(luma - (int) (0.344f * u + 0.714f * v));
                int b = clamp(luma + (int) (1.772f * u));
                pixels[y * width + x] = 0xFF000000 | (r << 16) | (g << 8) | b;
            }
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    private static int clamp(int value) {
        return value < 0 ? 0 : (value > 255 ? 255 : value);
    }

    /**
     * Called on every tracked frame with the number of faces in it.
     */
    protected void onFacesTracked(int count) {
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startPreview();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopPreview();
        super.onDetachedFromWindow();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        stopPreview();
    }

    private static int findFrontCamera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                return i;
            }
        }
        return 0;
    }
}
