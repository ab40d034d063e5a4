/*
 * Calls SecretCodeDispatcher.dispatch directly with typed codes and checks both its boolean answer
 * and the activity it starts. The cases are a fake PIN, which opens only when the nt_fake_pin
 * preference is on, the debug code, and codes that match nothing. setUp adds a level-1 account
 * with PIN 4321 and builds a plain Activity to dispatch from, so started intents can be read from
 * its shadow.
 */
package com.elrolix.secret.secretcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.elrolix.secret.base.preference.Preferences;
import com.elrolix.secret.calculator.R;
import com.elrolix.secret.common.account.AccountManager;
import com.elrolix.secret.common.account.AccountState;
import com.elrolix.secret.main.DebugModeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Which typed codes the dial pad hands on, and to what.
 */
@RunWith(RobolectricTestRunner.class)
public class SecretCodeDispatcherTest {

    private Application app;
    private Activity activity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // A fake-PIN account beside the master account that the first start created.
        AccountManager.createAccount(app, 1, "4321");
        // Idles the main looper so work queued by createAccount runs before any test dials 4321.
        shadowOf(Looper.getMainLooper()).idle();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void fakePinOpensOnlyWhenEnabled() {
        // With the nt_fake_pin preference not yet set, the fake PIN is refused and nothing starts.
        assertFalse(SecretCodeDispatcher.dispatch(activity, "4321"));
        assertNull(shadowOf(activity).getNextStartedActivity());

        Preferences.putBoolean(app.getString(R.string.nt_fake_pin), true);
        assertTrue(SecretCodeDispatcher.dispatch(activity, "4321"));
        assertEquals("com.elrolix.secret.action.MAIN", shadowOf(activity).getNextStartedActivity().getAction());
        // After MAIN starts, the current account must be the level-1 fake-PIN account, not the
        // master.
        assertEquals(1, AccountState.current.level);
    }

    @Test
    public void debugCodeOpensDebugMode() {
        assertTrue(SecretCodeDispatcher.dispatch(activity, "*#2846153#*"));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(DebugModeActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void unknownOrEmptyCodeDoesNothing() {
        assertFalse(SecretCodeDispatcher.dispatch(activity, "5555"));
        // An empty code is refused in the same way as an unknown one.
        assertFalse(SecretCodeDispatcher.dispatch(activity, ""));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
