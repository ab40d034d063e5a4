/*
 * Clones two hidden apps, stores the encoded code 2468 as the quick-start code of CHAT only, then
 * dials it through SecretCodeDispatcher and waits for a launch of CHAT's package. NOTES is cloned
 * without a code, so AppCodeResolver finding exactly one match shows the code picks CHAT alone.
 */
package com.elrolix.secret.secretcode;

import android.app.Application;
import android.content.Intent;

import com.elrolix.secret.app.hidden.HiddenTestDevice;
import com.elrolix.secret.app.hidden.data.HiddenAppStore;
import com.elrolix.secret.common.utils.CodeUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.elrolix.secret.app.hidden.HiddenTestDevice.CHAT;
import static com.elrolix.secret.app.hidden.HiddenTestDevice.NOTES;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The quick-start code stored for a hidden app (as AppSettingActivity stores it) opens that app
 * when typed on the dial pad.
 */
@RunWith(RobolectricTestRunner.class)
public class HiddenAppCodeTest {

    @Test
    public void quickStartCodeLaunchesItsHiddenApp() throws Exception {
        final Application app = HiddenTestDevice.setUp();
        HiddenTestDevice.cloneApps(app, NOTES, CHAT);
        HiddenAppStore.updateStartCode(app, CHAT, CodeUtils.encode("2468"));
        // The stored code is read back through findApp until it matches, since the update is not
        // assumed to be done when the call returns.
        assertTrue(HiddenTestDevice.waitFor(() -> CodeUtils.encode("2468").equals(HiddenAppStore.findApp(CHAT).startCode)));
        // Earlier recorded launches are cleared so the wait at the end sees only what the dispatch
        // starts.
        shadowOf(app).clearNextStartedActivities();

        assertTrue(new AppCodeResolver().resolve(app, "2468").size() == 1);
        assertTrue(SecretCodeDispatcher.dispatch(app, "2468"));

        assertTrue(HiddenTestDevice.waitFor(() -> {
            Intent started = shadowOf(app).peekNextStartedActivity();
            return started != null && CHAT.equals(started.getComponent().getPackageName());
        }));
    }
}
