package com.elrolix.secret.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The init tasks the application registers run in their phases: application-phase tasks at
 * launch, active-phase tasks only once a screen comes to the foreground.
 */
@RunWith(RobolectricTestRunner.class)
public class InitPhaseTest {

    @Test
    public void tasksRunInTheirPhase() throws InterruptedException {
        // InitTask.markRun stores each task's last run time under its simple name.
        SharedPreferences runs = RuntimeEnvironment.getApplication()
                .getSharedPreferences("task_info", Context.MODE_PRIVATE);
        waitForRun(runs, "StorageInitTask");
        assertEquals(0, runs.getLong("AppScanInitTask", 0));

        Robolectric.buildActivity(Activity.class).setup();
        waitForRun(runs, "AppScanInitTask");
    }

    private static void waitForRun(SharedPreferences runs, String task) throws InterruptedException {
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (runs.getLong(task, 0) > 0) {
                return;
            }
            Thread.sleep(20);
        }
        fail(task + " did not run");
    }
}
