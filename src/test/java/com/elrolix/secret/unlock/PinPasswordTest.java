/*
 * Robolectric test that drives the PIN creation screen and the unlock screen by typing digits into
 * each activity's view tree. setUp starts the app through TestApps before each test. The test
 * enters the same PIN twice on the creation screen and checks that it finishes with RESULT_OK and
 * that a PIN is stored. It then sets the lock type to PIN and builds two unlock screens: one given
 * a wrong PIN must stay open, and one given the right PIN must finish with RESULT_OK.
 */
package com.elrolix.secret.unlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.elrolix.secret.applock.TestApps;
import com.elrolix.secret.common.utils.IntentConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A new user sets a PIN twice, then unlocks with it; a wrong PIN keeps the prompt.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PinPasswordTest {

    /**
     * Passes the window's whole decor view so TestApps.typePin can reach the keypad wherever it
     * sits in the layout; the apply flag is handed through unchanged.
     */
    static void type(Activity activity, String digits, boolean apply) {
        TestApps.typePin(activity.getWindow().getDecorView(), digits, apply);
    }

    @Before
    public void setUp() {
        TestApps.startApp();
    }

    @Test
    public void setPinThenUnlockWithIt() {
        Context ctx = RuntimeEnvironment.getApplication();
        Intent create = new Intent(ctx, CreateOrChangePWDActivity.class)
                .putExtra(IntentConstants.KEY_PASSWORD_TYPE, IntentConstants.PASSWORD_TYPE_PIN);
        CreateOrChangePWDActivity createActivity = Robolectric.buildActivity(CreateOrChangePWDActivity.class, create).setup().get();
        // After this first entry the screen must still be open for the same digits to be entered
        // again, as the next assertion checks.
        type(createActivity, "2580", true);
        assertFalse(createActivity.isFinishing());
        type(createActivity, "2580", true);
        assertTrue(createActivity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(createActivity).getResultCode());
        assertTrue(PasswordHelper.hasPinPassword(ctx));
        // The lock type is stored before any UnlockActivity is built, so each unlock screen below
        // starts with the PIN lock type.
        PasswordHelper.setLockType(ctx, IntentConstants.PASSWORD_TYPE_PIN);

        UnlockActivity wrong = Robolectric.buildActivity(UnlockActivity.class).setup().get();
        type(wrong, "1111", true);
        assertFalse(wrong.isFinishing());

        // A new activity is needed because the wrong-PIN screen stays open and its input state is
        // not reused.
        UnlockActivity right = Robolectric.buildActivity(UnlockActivity.class).setup().get();
        // The apply flag is false here, yet the screen must still finish: the correct digits alone
        // complete the unlock.
        type(right, "2580", false);
        assertTrue(right.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(right).getResultCode());
    }
}
