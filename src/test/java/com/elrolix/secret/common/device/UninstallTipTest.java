/*
 * Tests that DeviceAdminManager.requestAdmin starts the system ACTION_ADD_DEVICE_ADMIN screen from
 * the host activity. After 700 ms of main-looper time it also starts UninstallProtectedTipActivity
 * from the application context. The tip is then built from that intent, and a tap on topView
 * finishes it. The singleton's static instance field is cleared by reflection before the test
 * starts.
 */
package com.elrolix.secret.common.device;

import android.app.Activity;
import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.Intent;

import com.elrolix.secret.calculator.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Asking for device admin opens the system screen, then the uninstall tip, which a tap closes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UninstallTipTest {

    @Test
    public void requestAdminShowsTipThatClosesOnTap() throws Exception {
        // the manager keeps the first context it was given; start from this test's application
        java.lang.reflect.Field instance = DeviceAdminManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // With a null target, Field.set writes the static field, so getInstance below builds a new
        // manager from this test's Application.
        instance.set(null, null);
        Application app = RuntimeEnvironment.getApplication();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        DeviceAdminManager.getInstance(app).requestAdmin(host);
        Intent system = shadowOf(host).getNextStartedActivity();
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, system.getAction());

        // The tip starts after a delay, so 700 ms of main-looper time are run before the
        // application's started activities are read.
        ShadowLooper.idleMainLooper(700, java.util.concurrent.TimeUnit.MILLISECONDS);
        // The tip is read from the application's shadow, not the host's, because it is started
        // through the application context.
        Intent tip = shadowOf(app).getNextStartedActivity();
        assertEquals(UninstallProtectedTipActivity.class.getName(), tip.getComponent().getClassName());

        // The activity is built with the same intent it was started with, so it receives any
        // extras the manager put in.
        UninstallProtectedTipActivity activity = Robolectric.buildActivity(UninstallProtectedTipActivity.class, tip).setup().get();
        activity.findViewById(R.id.topView).performClick();
        assertTrue(activity.isFinishing());
    }
}
