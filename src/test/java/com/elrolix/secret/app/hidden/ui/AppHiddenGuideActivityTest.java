/*
 * Tests the start button of AppHiddenGuideActivity: with the guide flag stored as true, clicking
 * nextBut starts AppSelectActivity, stores the flag as false and finishes the guide.
 */
package com.elrolix.secret.app.hidden.ui;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.elrolix.secret.app.hidden.HiddenTestDevice;
import com.elrolix.secret.base.preference.Preferences;
import com.elrolix.secret.calculator.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppHiddenGuideActivityTest {

    @Test
    public void startOpensAppSelectionAndClearsTheGuideFlag() {
        Application app = HiddenTestDevice.setUp();
        // The flag is set to true first, so the false read afterwards can only come from the
        // click.
        Preferences.putBoolean(AppHiddenGuideActivity.KEY_SHOULD_SHOW_HIDDEN_GUIDE, true);
        AppHiddenGuideActivity guide = Robolectric.buildActivity(AppHiddenGuideActivity.class).setup().get();

        guide.findViewById(R.id.nextBut).performClick();
        // lets ButterKnife's click debouncer re-arm
        shadowOf(Looper.getMainLooper()).idle();

        // The started activity is read from the application's shadow. getBoolean is read with a
        // default of true, so the check below passes only if false was stored, not if the key was
        // just removed.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(AppSelectActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(Preferences.getBoolean(AppHiddenGuideActivity.KEY_SHOULD_SHOW_HIDDEN_GUIDE, true));
        assertTrue(guide.isFinishing());
    }
}
