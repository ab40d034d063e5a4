/*
 * Checks that PermissionTipActivity's next button moves on to the calculator only when every
 * permission it checks has been granted. With only call-log and contact reading granted, a click
 * must not start an intent carrying the calculator's action. After phone state, call-log and
 * contact writing, calling and external storage are also granted, the next click must start it.
 */
package com.elrolix.secret.dial.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.elrolix.secret.base.util.AppHelper;
import com.elrolix.secret.calculator.R;
import com.elrolix.secret.dial.PhoneFixture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, instrumentedPackages = "com.karumi.dexter")
public class PermissionTipActivityTest {

    /**
     * The calculator is matched by intent action, a string equal to its class name, rather than by
     * component.
     */
    private static final String CALCULATOR = "com.elrolix.secret.calculator.activities.CalculatorActivity";

    @Test
    public void theCalculatorOpensOnlyWithEveryPermissionItChecks() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppHelper.init(app);
        PhoneFixture.enterThroughLauncher();
        PhoneFixture.forgetPermissionRequests();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALL_LOG, Manifest.permission.READ_CONTACTS);
        PermissionTipActivity activity = Robolectric.buildActivity(PermissionTipActivity.class).setup().get();

        activity.findViewById(R.id.nextBut).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        // reading alone is not enough: the calculator screen would send the user straight back
        assertFalse(next != null && CALCULATOR.equals(next.getAction()));

        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_CALL_LOG,
                Manifest.permission.WRITE_CONTACTS, Manifest.permission.CALL_PHONE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // No looper idle follows this click, so the calculator is expected to be started within
        // the click itself.
        activity.findViewById(R.id.nextBut).performClick();
        assertEquals(CALCULATOR, shadowOf(activity).getNextStartedActivity().getAction());
    }
}
