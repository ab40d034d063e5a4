/*
 * Robolectric test, with native graphics, of face lock from the settings entry to unlocking. face
 * paints a synthetic face bitmap, and nv21 turns it into a camera frame. register saves a JPEG and
 * returns it to FaceLockActivity through onActivityResult, then waits for FaceStore to grow.
 * RegisterFaceTest reuses face and register. The test switches face lock on, registers the
 * gradient face and feeds frames to UnlockActivity's camera view. The striped face leaves the
 * screen open; the registered face finishes it with RESULT_OK.
 */
package com.elrolix.secret.facelock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.elrolix.secret.albums.ai.AIServiceScanTest;
import com.elrolix.secret.applock.TestApps;
import com.elrolix.secret.calculator.R;
import com.elrolix.secret.common.utils.Membership;
import com.elrolix.secret.common.widget.SettingItemView;
import com.elrolix.secret.face.FaceStore;
import com.elrolix.secret.facedetect.beauty.widget.CameraSurfaceView;
import com.elrolix.secret.setting.SettingActivity;
import com.elrolix.secret.unlock.PasswordHelper;
import com.elrolix.secret.unlock.UnlockActivity;
import com.squareup.picasso.PicassoProvider;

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
    /**
     * W and H size the bitmaps, the NV21 conversion and the camera preview alike, so frames and
     * the preview size agree.
     */
    private static final int W = 160;
    private static final int H = 120;

    /** A face-coloured block on grey; the pattern inside tells faces apart. */
    static Bitmap face(boolean stripes) {
        Bitmap bitmap = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < H; y++) {
            for (int x = 0; x < W; x++) {
                // The face block spans x 50 to 109 and y 30 to 99, which is 60 by 70 pixels.
                boolean inFace = x >= 50 && x < 110 && y >= 30 && y < 100;
                // Striped faces alternate shade 60 and 0 every 6 columns; x=50 gives 50/6=8, even,
                // so 60, and x=54 gives 9, odd, so 0. The plain face darkens downward by y-30, so
                // the bottom row y=99 gives rgb(161,101,71).
                int shade = stripes ? ((x / 6) % 2 == 0 ? 60 : 0) : (y - 30);
                int color = inFace ? rgb(230 - shade, 170 - shade, 140 - shade) : rgb(90, 90, 90);
                bitmap.setPixel(x, y, color);
            }
        }
        return bitmap;
    }

    private static int rgb(int r, int g, int b) {
        // Packs an opaque ARGB int. Each channel must lie in 0 to 255, or its bits spill into the
        // next channel. For example, rgb(90,90,90) gives 0xFF5A5A5A.
        return 0xFF000000 | (r << 16) | (g << 8) | b;
    }

    private static byte[] nv21(Bitmap bitmap) {
        return com.elrolix.secret.facedetect.image.ImageUtils.bitmapToNv21(W, H, bitmap);
    }

    /** Hands a photo back to the face lock screen as the register screen does; waits until it is stored. */
    static void register(Activity activity, Bitmap face) throws Exception {
        int count = FaceStore.getFaces(activity).size();
        // The photo is named after the current face count, so successive registrations write
        // face0.jpg, face1.jpg and so on, not one file.
        File photo = new File(activity.getFilesDir(), "face" + count + ".jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            face.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        // onActivityResult is called reflectively with request code 100, RESULT_OK and the
        // "facePath" extra, so no register screen has to be started.
        ReflectionHelpers.callInstanceMethod(activity, "onActivityResult",
                ClassParameter.from(int.class, 100), ClassParameter.from(int.class, Activity.RESULT_OK),
                ClassParameter.from(Intent.class, new Intent().putExtra("facePath", photo.getPath())));
        // The face is stored asynchronously. The loop polls every 50 ms, at most 400 times (about
        // 20 s), and the assert then requires exactly one new face.
        for (int i = 0; i < 400 && FaceStore.getFaces(activity).size() == count; i++) {
            Thread.sleep(50);
        }
        assertEquals(count + 1, FaceStore.getFaces(activity).size());
    }

    /** From the settings, face lock is switched on; the unlock screen then opens to a registered face only. */
    @Test
    public void faceLockSwitchedOnUnlocksWithRegisteredFaceOnly() throws Exception {
        TestApps.startApp();
        Robolectric.setupContentProvider(PicassoProvider.class);
        AIServiceScanTest.faceResourcesReady();
        Membership.RightInfo member = new Membership.RightInfo();
        member.rightLevel = Membership.VipType.VIP_TYPE_PLATINUM;
        Membership.saveRightInfo(member);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.faceLockItem).performClick();
        // FaceLockActivity is built from the intent the settings item started, so it gets whatever
        // extras settings put there.
        Intent next = shadowOf(settings).getNextStartedActivity();
        Activity activity = Robolectric.buildActivity(FaceLockActivity.class, next).setup().get();
        SettingItemView faceLockItem = activity.findViewById(R.id.faceLockItem);
        TextView title = faceLockItem.findViewById(R.id.itemTitleTV);
        assertEquals(activity.getString(R.string.face_lock_title), title.getText().toString());
        assertEquals(View.VISIBLE, faceLockItem.findViewById(R.id.switchView).getVisibility());
        // Clicking the item toggles its switch, and face lock must be enabled before a face is
        // registered.
        faceLockItem.performClick();
        assertTrue(PasswordHelper.isFaceLockEnabled(activity));
        register(activity, face(false));

        UnlockActivity unlock = Robolectric.buildActivity(UnlockActivity.class).setup().get();
        // Work posted while UnlockActivity was set up runs before any frame is fed.
        shadowOf(Looper.getMainLooper()).idle();
        CameraSurfaceView cameraView = unlock.findViewById(R.id.beautyCameraView);
        Camera camera = Camera.open();
        Camera.Parameters parameters = camera.getParameters();
        // The preview size tells the camera view how to read the NV21 bytes; it matches the W by H
        // frames built by nv21.
        parameters.setPreviewSize(W, H);
        camera.setParameters(parameters);

        // The striped pattern differs from the registered gradient face, so the screen stays open.
        // Only the next, matching frame finishes it.
        cameraView.onPreviewFrame(nv21(face(true)), camera);
        assertFalse(unlock.isFinishing());
        cameraView.onPreviewFrame(nv21(face(false)), camera);
        assertTrue(unlock.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(unlock).getResultCode());
    }
}
