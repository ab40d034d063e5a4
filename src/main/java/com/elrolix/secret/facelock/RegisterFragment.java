/*
 * Captures one face photo from the camera preview and hands the saved file to a listener. The
 * shutter, return and confirm buttons form a two-state flow. In preview only the shutter shows;
 * after a capture starts, the shutter collapses and return and confirm fade in. The capture
 * callback writes an orientation-corrected copy into the face directory, then on the camera view's
 * thread stops the preview, stores the file and enables confirm. Confirm passes the stored file to
 * the listener, and return restarts the preview and restores the shutter.
 */
package com.elrolix.secret.facelock;

import android.animation.Animator;
import com.elrolix.secret.calculator.R;
import com.elrolix.secret.common.utils.Toaster;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.OnClick;

import com.elrolix.secret.analytics.EventLogger;
import com.elrolix.secret.base.util.StoragePaths;
import com.elrolix.secret.common.service.ServiceRegistry;
import com.elrolix.secret.common.ui.BaseFragment;
import com.elrolix.secret.facedetect.beauty.widget.BeautyCameraView;
import com.elrolix.secret.facedetect.beauty.widget.CameraSurfaceView;
import com.elrolix.secret.facedetect.image.ImageUtils;

import java.io.File;

public class RegisterFragment extends BaseFragment {
    /**
     * Null until a capture has been saved, and null again after onDestroy. onConfirmClicked passes
     * it unchanged, so a confirm before a save completes delivers null.
     */
    private File capturedFile;
    /**
     * With no listener set, confirm only resets the buttons.
     */
    private FaceRegisteredListener listener;
    ImageView shutterView;
    ImageView returnView;
    ImageView confirmView;
    private BeautyCameraView cameraView;

    public void setListener(FaceRegisteredListener listener) {
        this.listener = listener;
    }

    @Override
    @Nullable
    public View onCreateContentView(LayoutInflater inflater, @Nullable ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fl_register_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        cameraView = (BeautyCameraView) view.findViewById(R.id.beautyCameraView);
        cameraView.setCameraMode(CameraSurfaceView.CameraMode.DETECT);
        shutterView = (ImageView) view.findViewById(R.id.shutterIV);
        returnView = (ImageView) view.findViewById(R.id.returnIV);
        confirmView = (ImageView) view.findViewById(R.id.confirmIV);
        shutterView.setVisibility(View.VISIBLE);
        returnView.setVisibility(View.GONE);
        confirmView.setVisibility(View.GONE);
    }

    @OnClick(R.id.shutterIV)
    public void onShutterClicked(View view) {
        // Exactly one detected face is required. A count of 0 and a count above 1 each show their
        // own toast and return before the animation or the capture starts.
        if (cameraView.getFaceCount() == 0) {
            Toaster.makeText(getActivity(), getString(R.string.no_face_detected), Toast.LENGTH_SHORT)
                    .show();
            return;
        } else if (cameraView.getFaceCount() > 1) {
            Toaster.makeText(getActivity(), getString(R.string.multiple_faces_detected), Toast.LENGTH_SHORT)
                    .show();
            return;
        }
        // A circular reveal run in reverse: the radius shrinks from the shutter's width to 0
        // around its centre over 200 ms, so the shutter collapses before it is hidden.
        Animator animator = ViewAnimationUtils.createCircularReveal(shutterView,
                shutterView.getWidth() / 2,
                shutterView.getHeight() / 2, shutterView.getWidth(), 0);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.setDuration(200);
        animator.addListener(new EmptyAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                shutterView.setVisibility(View.GONE);
                // Return and confirm become VISIBLE only when their fade to alpha 1 ends.
                returnView.animate().alpha(1).setListener(new EmptyAnimatorListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        returnView.setVisibility(View.VISIBLE);
                    }
                }).start();
                confirmView.animate().alpha(1).setListener(new EmptyAnimatorListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        confirmView.setVisibility(View.VISIBLE);
                    }
                }).start();

            }
        });
        animator.start();

        // The capture starts together with the animation rather than after it, so its result may
        // arrive before or after the buttons swap.
        cameraView.capture(new CameraSurfaceView.CaptureCallback() {
            @Override
            public void onCaptured(File file) {
                // Each saved copy is named by the current time in milliseconds and written in the
                // face directory.
                final File faceFile = new File(
                        StoragePaths.getFaceDir(getActivity()), System.currentTimeMillis() + ".jpg");
                Bitmap bitmap = ImageUtils.loadOrientedBitmap(ServiceRegistry.getContext(), file.getAbsolutePath());
                if (bitmap != null) {
                    if (ImageUtils.saveBitmapToFile(ServiceRegistry.getContext(), bitmap, faceFile)) {
                        // View changes are posted to cameraView so they run on its UI thread,
                        // whichever thread delivers onCaptured.
                        cameraView.post(new Runnable() {
                            @Override
                            public void run() {
                                cameraView.stopPreview();
                                capturedFile = faceFile;
                                // Confirm is enabled only if the saved file is present on disk.
                                confirmView.setEnabled(faceFile.exists());
                            }
                        });
                    } else {
                        // This onFailed is the callback's own method, so a decode or save failure
                        // gets the same toast, disabled confirm and logged event as a failed
                        // capture.
                        onFailed();
                    }
                    // The bitmap is recycled after the save attempt whether or not the save
                    // succeeded; the posted runnable uses only the file.
                    bitmap.recycle();
                } else {
                    onFailed();
                }
            }

            @Override
            public void onFailed() {
                cameraView.post(new Runnable() {
                    @Override
                    public void run() {
                        confirmView.setEnabled(false);
                        Toaster.makeText(getActivity(), getString(R.string.capture_fail),
                                Toast.LENGTH_SHORT).show();
                    }
                });
                EventLogger.logEvent(getString(R.string.flurry_error_face_101_capture_failed));
            }
        });
    }

    @OnClick(R.id.returnIV)
    public void onReturnClicked(View view) {
        // The preview restarts before the animation. capturedFile keeps the previous photo until
        // the next save replaces it.
        cameraView.startPreview();
        shutterView.setVisibility(View.VISIBLE);
        // The reverse of the shutter click: the reveal grows from 0 to the shutter's width, then
        // return and confirm fade to alpha 0 and become GONE.
        Animator animator = ViewAnimationUtils.createCircularReveal(shutterView,
                shutterView.getWidth() / 2,
                shutterView.getHeight() / 2, 0, shutterView.getWidth());
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.setDuration(200);
        animator.addListener(new EmptyAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                shutterView.setVisibility(View.VISIBLE);
                returnView.animate().alpha(0).setListener(new EmptyAnimatorListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        returnView.setVisibility(View.GONE);
                    }
                }).start();
                confirmView.animate().alpha(0).setListener(new EmptyAnimatorListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        confirmView.setVisibility(View.GONE);
                    }
                }).start();
            }
        });
        animator.start();
    }

    @OnClick(R.id.confirmIV)
    public void onConfirmClicked(View view) {
        // Resets the buttons to the preview layout but leaves the preview stopped;
        // RegisterFaceActivity finishes when it receives the callback.
        cameraView.stopPreview();
        shutterView.setVisibility(View.VISIBLE);
        returnView.setVisibility(View.GONE);
        confirmView.setVisibility(View.GONE);
        if (listener != null) {
            listener.onFaceRegistered(capturedFile);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        capturedFile = null;
    }

    /**
     * No-op AnimatorListener, so each animation above overrides only onAnimationEnd.
     */
    class EmptyAnimatorListener implements Animator.AnimatorListener {
        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {

        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    }

    /**
     * Callback for the confirmed capture. The file is null if confirm came before any save
     * finished.
     */
    public interface FaceRegisteredListener {
        void onFaceRegistered(File facePath);
    }
}
