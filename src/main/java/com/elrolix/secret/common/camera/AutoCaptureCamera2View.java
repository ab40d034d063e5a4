package com.elrolix.secret.common.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.elrolix.secret.base.log.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Silent front-camera capture view. The device camera is not driven here: this plain stand-in
 * yields a still image (a blank frame of the view's size) through the {@link CaptureProcessor}, so
 * the callers' capture flow runs. One capture is taken automatically once a processor is set and
 * the view is attached; {@link #capture()} takes another.
 */
public class AutoCaptureCamera2View extends View {

    private static final int DEFAULT_WIDTH = 320;
    private static final int DEFAULT_HEIGHT = 240;

    private CaptureProcessor captureProcessor;
    private boolean autoCaptured;
    private boolean released;

    public interface CaptureProcessor {
        /**
         * Full path the captured image is written to.
         */
        String getCapturePath();

        /**
         * The written file, or null when nothing could be captured.
         */
        void onCaptured(File file);
    }

    public AutoCaptureCamera2View(Context context) {
        this(context, null);
    }

    public AutoCaptureCamera2View(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCaptureProcessor(CaptureProcessor processor) {
        this.captureProcessor = processor;
        released = false;
        if (isAttachedToWindow()) {
            scheduleAutoCapture();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        scheduleAutoCapture();
    }

    private void scheduleAutoCapture() {
        if (autoCaptured || captureProcessor == null) {
            return;
        }
        autoCaptured = true;
        post(new Runnable() {
            @Override
            public void run() {
                capture();
            }
        });
    }

    /**
     * Takes one picture and hands it to the processor. Does nothing after {@link #release()}.
     */
    public void capture() {
        if (released || captureProcessor == null) {
            return;
        }
        String path = captureProcessor.getCapturePath();
        if (TextUtils.isEmpty(path)) {
            captureProcessor.onCaptured(null);
            return;
        }
        captureProcessor.onCaptured(writeFrame(new File(path)));
    }

    private File writeFrame(File file) {
        int width = getWidth() > 0 ? getWidth() : DEFAULT_WIDTH;
        int height = getHeight() > 0 ? getHeight() : DEFAULT_HEIGHT;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawColor(Color.DKGRAY);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file;
        } catch (IOException e) {
            Logger.error("capture error", e);
            return null;
        } finally {
            bitmap.recycle();
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Stops capturing; a later {@link #setCaptureProcessor} starts again.
     */
    public void release() {
        released = true;
    }
}
