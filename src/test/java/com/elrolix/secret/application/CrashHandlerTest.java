package com.elrolix.secret.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Looper;

import com.elrolix.secret.base.preference.Preferences;
import com.elrolix.secret.calculator.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.security.Permission;
import java.time.Duration;

/**
 * In a release build, a crash on the main thread while a screen is shown opens the recovery screen.
 * The handler then ends the process: System.exit is refused here so the test JVM lives on.
 */
@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

    @Test
    @SuppressWarnings("removal")
    public void mainThreadCrashInForegroundOpensRecoverActivity() {
        Application app = RuntimeEnvironment.getApplication();
        // the tests run a debug build, where install keeps the default handler
        app.getApplicationInfo().flags &= ~ApplicationInfo.FLAG_DEBUGGABLE;
        CrashHandler.getInstance().install();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        assertTrue(handler instanceof CrashHandler);
        Robolectric.buildActivity(Activity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        while (shadowOf(app).getNextStartedActivity() != null) {
            // drops what the launch started
        }

        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            handler.uncaughtException(Looper.getMainLooper().getThread(), new IllegalStateException("boom"));
        } catch (SecurityException expected) {
            // the process would end here
        } finally {
            System.setSecurityManager(previous);
        }

        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(RecoverActivity.class.getName(), started.getComponent().getClassName());
    }

    /** Leaving the recovery screen before its 2 s tip keeps the tip for the next crash. */
    @Test
    public void exitBeforeTheTipKeepsItForTheNextCrash() {
        RecoverActivity recover = Robolectric.buildActivity(RecoverActivity.class).setup().get();
        recover.findViewById(R.id.exitBtn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(Preferences.getBoolean("show_crash_permission_tip", true));
    }
}
