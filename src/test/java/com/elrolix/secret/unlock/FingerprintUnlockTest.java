/*
 * Sets up a device with fingerprint hardware and one enrolled finger, a platinum membership and a
 * PIN lock. The test switches fingerprint unlock on from the lock settings screen, then sends the
 * unlock screen a failed match followed by a successful one.
 */
package com.elrolix.secret.unlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;

import com.elrolix.secret.applock.TestApps;
import com.elrolix.secret.calculator.R;
import com.elrolix.secret.common.utils.IntentConstants;
import com.elrolix.secret.common.utils.Membership;
import com.elrolix.secret.setting.LockScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

/**
 * With fingerprint unlock switched on, an enrolled finger unlocks the unlock screen; an unknown one
 * does not. Robolectric's fingerprint shadow plays the sensor.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FingerprintUnlockTest {

    @Test
    public void enrolledFingerUnlocks() {
        TestApps.startApp();
        Context ctx = RuntimeEnvironment.getApplication();
        // Declares the fingerprint feature, so code that checks for it sees a capable device.
        shadowOf(ctx.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        ShadowFingerprintManager sensor = Shadow.extract(ctx.getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        // One enrolled fingerprint, so the device has a finger on record.
        sensor.setDefaultFingerprints(1);
        Membership.RightInfo member = new Membership.RightInfo();
        member.rightLevel = Membership.VipType.VIP_TYPE_PLATINUM;
        // Only the level is set; the right is saved before the settings switch is tapped.
        Membership.saveRightInfo(member);
        PasswordHelper.savePassword(ctx, IntentConstants.PASSWORD_TYPE_PIN, "2580");
        // Saves a PIN and makes PIN the lock type, so the unlock screen has a lock alongside the
        // fingerprint.
        PasswordHelper.setLockType(ctx, IntentConstants.PASSWORD_TYPE_PIN);

        LockScreenActivity settings = Robolectric.buildActivity(LockScreenActivity.class).setup().get();
        // This tap switches fingerprint unlock on; the switch state is not asserted, only the
        // unlock that follows.
        settings.findViewById(R.id.fingerUnlockItem).performClick();

        UnlockActivity activity = Robolectric.buildActivity(UnlockActivity.class).setup().get();
        // Runs the unlock screen's queued start-up work before the sensor shadow reports anything.
        shadowOf(Looper.getMainLooper()).idle();
        sensor.authenticationFails();
        shadowOf(Looper.getMainLooper()).idle();
        // A failed match must leave the unlock screen open.
        assertFalse(activity.isFinishing());

        sensor.authenticationSucceeds();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        // A successful match finishes the screen with RESULT_OK for the caller.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
