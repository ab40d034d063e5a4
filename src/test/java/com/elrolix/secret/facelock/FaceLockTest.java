package com.elrolix.secret.facelock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;

import com.elrolix.secret.face.FaceStore;
import com.elrolix.secret.facedetect.beauty.widget.CameraSurfaceView;
import com.elrolix.secret.unlock.view.FaceCodeView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FaceLockTest {
    private static final int W = 160;
    private static final int H = 120;

    /** A face-coloured block on grey; the pattern inside tells faces apart. */
    private static Bitmap face(boolean stripes) {
        Bitmap bitmap = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < H; y++) {
            for (int x = 0; x < W; x++) {
                boolean inFace = x >= 50 && x < 110 && y >= 30 && y < 100;
                int shade = stripes ? ((x / 6) % 2 == 0 ? 60 : 0) : (y - 30);
                int color = inFace ? rgb(230 - shade, 170 - shade, 140 - shade) : rgb(90, 90, 90);
                bitmap.setPixel(x, y, color);
            }
        }
        return bitmap;
    }

    private static int rgb(int r, int g, int b) {
        return 0xFF000000 | (r << 16) | (g << 8) | b;
    }

    private static byte[] nv21(Bitmap bitmap) {
        return com.elrolix.secret.facedetect.image.ImageUtils.bitmapToNv21(W, H, bitmap);
    }

    @Test
    public void registeredFaceUnlocksAndAnotherDoesNot() throws Exception {
        Activity activity = Robolectric.buildActivity(FaceLockActivity.class).setup().get();
        File photo = new File(activity.getFilesDir(), "me.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            face(false).compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        // The register screen hands the photo back to the face lock screen.
        ReflectionHelpers.callInstanceMethod(activity, "onActivityResult",
                ClassParameter.from(int.class, 100), ClassParameter.from(int.class, Activity.RESULT_OK),
                ClassParameter.from(Intent.class, new Intent().putExtra("facePath", photo.getPath())));
        for (int i = 0; i < 100 && FaceStore.getFaces(activity).isEmpty(); i++) {
            Thread.sleep(50);
        }
        assertEquals(1, FaceStore.getFaces(activity).size());

        final boolean[] recognized = {false};
        FaceCodeView view = new FaceCodeView(activity);
        view.setOnFaceUnlockListener(new FaceCodeView.FaceUnlockListener() {
            @Override
            public void onFaceRecognized() {
                recognized[0] = true;
            }

            @Override
            public void onUnlocked() {
            }
        });
        CameraSurfaceView cameraView = view.findViewById(com.elrolix.secret.calculator.R.id.beautyCameraView);
        Camera camera = Camera.open();
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewSize(W, H);
        camera.setParameters(parameters);

        cameraView.onPreviewFrame(nv21(face(true)), camera);
        assertFalse(recognized[0]);
        cameraView.onPreviewFrame(nv21(face(false)), camera);
        assertTrue(recognized[0]);
    }
}
