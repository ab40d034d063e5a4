/*
 * Tests that PermissionGrantPoller calls back only for the permission being waited on. With the
 * accessibility status saved as on, a wait for FLAG_DEVICE_ADMIN gets no callback within 300 ms. A
 * wait for FLAG_ACCESSIBILITY_SERVICE then delivers that flag, and stopChecking ends the polling
 * afterwards.
 */
package com.elrolix.secret.applock.util;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import com.elrolix.secret.applock.TestApps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Waiting for device admin is not answered by the accessibility service being on (they shared
 * bit 8), while waiting for the accessibility service is.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PermissionGrantPollerTest {

    @Test
    public void eachWaitIsAnsweredOnlyByItsOwnGrant() throws Exception {
        TestApps.startApp();
        Context ctx = RuntimeEnvironment.getApplication();
        AccessibilityHelper.saveStatus(true);
        // The callback may run on the poller's own thread while the test thread reads the list, so
        // the list is synchronized.
        final List<Integer> granted = Collections.synchronizedList(new ArrayList<Integer>());
        PermissionGrantPoller.PermissionCallback callback = new PermissionGrantPoller.PermissionCallback() {
            @Override
            public void onPermissionResult(int flag) {
                granted.add(flag);
            }
        };

        PermissionGrantPoller.getInstance(ctx).startChecking(PermissionGrantPoller.FLAG_DEVICE_ADMIN, callback);
        // The fixed 300 ms pause gives the poller time to answer wrongly; an empty list afterwards
        // shows that device admin was not taken as granted.
        Thread.sleep(300);
        assertEquals(0, granted.size());

        PermissionGrantPoller.getInstance(ctx).startChecking(PermissionGrantPoller.FLAG_ACCESSIBILITY_SERVICE, callback);
        TestApps.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !granted.isEmpty();
            }
        });
        // The first flag delivered must be the accessibility flag, not device admin.
        assertEquals(PermissionGrantPoller.FLAG_ACCESSIBILITY_SERVICE, (int) granted.get(0));
        // Polling is stopped so the singleton does not keep checking into later tests in the same
        // process.
        PermissionGrantPoller.getInstance(ctx).stopChecking();
    }
}
