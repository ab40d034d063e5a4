/*
 * Tests launching a cloned app through a pinned home-screen shortcut. Before each test the device
 * is set up and two apps are cloned; the test saves a diamond-level membership, pins a shortcut
 * for the notes clone, checks its label, then opens ShortcutHandleActivity with the shortcut's own
 * intent and polls until an activity of the notes package has been started.
 */
package com.elrolix.secret.app.hidden.ui;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;

import com.elrolix.secret.app.hidden.HiddenTestDevice;
import com.elrolix.secret.app.hidden.apputil.ShortcutHelper;
import com.elrolix.secret.app.hidden.data.HiddenAppStore;
import com.elrolix.secret.common.utils.Membership;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static com.elrolix.secret.app.hidden.HiddenTestDevice.NOTES;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShortcutHandleActivityTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = HiddenTestDevice.setUp();
        HiddenTestDevice.cloneApps(app, NOTES, HiddenTestDevice.CHAT);
    }

    @Test
    public void shortcutLaunchesTheHiddenAppForAMember() throws Exception {
        Membership.RightInfo member = new Membership.RightInfo();
        member.rightLevel = Membership.VipType.VIP_TYPE_DIAMOND;
        Membership.saveRightInfo(member);

        assertTrue(ShortcutHelper.createShortcut(app, HiddenAppStore.findApp(NOTES)));
        List<ShortcutInfo> pinned = app.getSystemService(ShortcutManager.class).getPinnedShortcuts();
        assertEquals(1, pinned.size());
        assertEquals("Notes+", pinned.get(0).getShortLabel().toString());
        Intent shortcut = pinned.get(0).getIntent();
        // Clears earlier starts so only a launch caused by the shortcut activity can satisfy the
        // wait below.
        shadowOf(app).clearNextStartedActivities();

        Robolectric.buildActivity(ShortcutHandleActivity.class, shortcut).setup();

        assertTrue(HiddenTestDevice.waitFor(() -> {
            // peek leaves the entry in place, and the null checks cover polls made before the
            // asynchronous launch has happened.
            Intent started = shadowOf(app).peekNextStartedActivity();
            return started != null && started.getComponent() != null
                    && NOTES.equals(started.getComponent().getPackageName());
        }));
    }
}
