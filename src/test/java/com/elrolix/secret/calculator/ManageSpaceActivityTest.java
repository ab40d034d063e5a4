/*
 * Checks that the manifest names ManageSpaceActivity as the manage-space screen and that the
 * screen gates data clearing behind the saved PIN 2580. After a wrong PIN the activity neither
 * finishes nor starts anything. After the right one it starts ClearDataTransparentActivity and
 * finishes. Each attempt uses a freshly built activity, so the second try starts from an empty
 * pad.
 */
package com.elrolix.secret.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.elrolix.secret.applock.TestApps;
import com.elrolix.secret.common.utils.IntentConstants;
import com.elrolix.secret.unlock.PasswordHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The system's "manage space" button opens ManageSpaceActivity, which asks for the lock code
 * before the data can be cleared.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ManageSpaceActivityTest {

    @Test
    public void asksForTheCodeBeforeClearingData() {
        TestApps.startApp();
        Application app = RuntimeEnvironment.getApplication();
        // manageSpaceActivityName comes from the application info, so this asserts the manifest
        // entry rather than anything the activity does.
        assertEquals(ManageSpaceActivity.class.getName(), app.getApplicationInfo().manageSpaceActivityName);
        PasswordHelper.savePassword(app, IntentConstants.PASSWORD_TYPE_PIN, "2580");
        PasswordHelper.setLockType(app, IntentConstants.PASSWORD_TYPE_PIN);

        ManageSpaceActivity wrong = Robolectric.buildActivity(ManageSpaceActivity.class).setup().get();
        TestApps.typePin(wrong.getWindow().getDecorView(), "1111", true);
        assertFalse(wrong.isFinishing());
        // Nothing may be started after a wrong code, so the clear-data screen stays out of reach.
        assertEquals(null, shadowOf(wrong).getNextStartedActivity());

        ManageSpaceActivity right = Robolectric.buildActivity(ManageSpaceActivity.class).setup().get();
        TestApps.typePin(right.getWindow().getDecorView(), "2580", false);
        Intent started = shadowOf(right).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(ClearDataTransparentActivity.class.getName(), started.getComponent().getClassName());
        // The lock screen finishes itself once it has handed over to the clear-data activity.
        assertTrue(right.isFinishing());
    }
}
