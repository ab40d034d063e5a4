package com.elrolix.secret.init;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.elrolix.secret.applock.database.AppLockDao;
import com.elrolix.secret.service.WeiMiDaemonService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The keep-alive daemon: registered at launch, it starts WeiMiDaemonService once something needs
 * it (here: an app gets locked), as the task's table observer re-checks.
 */
@RunWith(RobolectricTestRunner.class)
public class StartDaemonServiceTaskTest {

    @Test
    public void lockingAnAppStartsTheDaemonService() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        AppLockDao.setAppLocked(app, "com.example.chat", true);

        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent started;
            while ((started = shadowOf(app).getNextStartedService()) != null) {
                if (started.getComponent() != null
                        && WeiMiDaemonService.class.getName().equals(started.getComponent().getClassName())) {
                    return;
                }
            }
            Thread.sleep(20);
        }
        fail("daemon service not started");
    }
}
