/*
 * Tests of face registration. The first feeds NV21 frames to RegisterFaceActivity's camera view. A
 * grey frame makes the shutter show the no-face toast. A frame with a face block counts one face,
 * and shutter then confirm return a saved photo path as the result. The second test registers two
 * faces through FaceLockTest.register, reopens FaceLockActivity and counts the grid's bound cells.
 */
package com.elrolix.secret.facelock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elrolix.secret.calculator.R;
import com.elrolix.secret.facedetect.beauty.widget.CameraSurfaceView;
import com.elrolix.secret.facedetect.image.ImageUtils;
import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RegisterFaceTest {

    /** Grey frame; with a face-coloured block when asked. */
    private static byte[] frame(boolean withFace) {
        // 160 by 120 matches the preview size set on the camera below.
        Bitmap bitmap = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF5A5A5A);
        if (withFace) {
            // The block covers rows 30 to 99 and columns 50 to 109, the same area
            // FaceLockTest.face uses.
            for (int y = 30; y < 100; y++) {
                for (int x = 50; x < 110; x++) {
                    bitmap.setPixel(x, y, 0xFFE6AA8C);
                }
            }
        }
        return ImageUtils.bitmapToNv21(160, 120, bitmap);
    }

    @Test
    public void capturedFaceIsReturned() throws Exception {
        RegisterFaceActivity activity = Robolectric.buildActivity(RegisterFaceActivity.class).setup().get();
        View screen = activity.getWindow().getDecorView();
        CameraSurfaceView cameraView = screen.findViewById(R.id.beautyCameraView);
        Camera camera = Camera.open();
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewSize(160, 120);
        camera.setParameters(parameters);

        cameraView.onPreviewFrame(frame(false), camera);
        // The last frame had no face, so the shutter only shows the toast.
        screen.findViewById(R.id.shutterIV).performClick();
        assertEquals(activity.getString(R.string.no_face_detected), ShadowToast.getTextOfLatestToast());

        // Idling runs the work the first shutter click posted before the face frame arrives.
        shadowOf(Looper.getMainLooper()).idle();
        cameraView.onPreviewFrame(frame(true), camera);
        // getFaceCount reflects the frame just fed.
        assertEquals(1, cameraView.getFaceCount());
        screen.findViewById(R.id.shutterIV).performClick();
        // Work posted by the shutter runs before confirm is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(R.id.confirmIV).performClick();

        // The register screen hands the saved photo back as its result.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        String path = shadowOf(activity).getResultIntent().getStringExtra(RegisterFaceActivity.EXTRA_FACE_PATH);
        // File.length returns 0 for a missing file, so this checks both that the file exists and
        // that it is non-empty.
        assertTrue(new File(path).length() > 0);
    }

    /** Two faces registered on the face lock screen are both listed when it is opened again. */
    @Test
    public void registeredFacesShowWhenFaceLockIsReopened() throws Exception {
        Robolectric.setupContentProvider(PicassoProvider.class);
        FaceLockActivity activity = Robolectric.buildActivity(FaceLockActivity.class).setup().get();
        FaceLockTest.register(activity, FaceLockTest.face(false));
        // The striped face gives a second, distinct photo. register asserts that each call adds
        // exactly one stored face.
        FaceLockTest.register(activity, FaceLockTest.face(true));

        FaceLockActivity reopened = Robolectric.buildActivity(FaceLockActivity.class).setup().get();
        // The reopened screen's face list loads and lays out before its children are counted.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = reopened.findViewById(R.id.recycler_view);
        // two faces and the add cell, each bound
        assertEquals(3, grid.getChildCount());
    }
}
