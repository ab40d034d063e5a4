/*
 * Checks that the hide-notifications switch on a cloned app's settings screen drives the virtual
 * notification manager: opened with the app's store record in the "appInfo" extra, the switch
 * starts off, turning it on disables the package's notifications for user 0 and turning it off
 * enables them again.
 */
package com.elrolix.secret.app.hidden.ui;

import android.app.Application;
import android.content.Intent;

import com.elrolix.secret.app.hidden.HiddenTestDevice;
import com.elrolix.secret.app.hidden.data.HiddenAppStore;
import com.elrolix.secret.calculator.R;
import com.elrolix.secret.common.widget.SettingItemView;
import com.elrozo.virtual.client.ipc.VNotificationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.elrolix.secret.app.hidden.HiddenTestDevice.NOTES;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppSettingActivityTest {

    @Test
    public void hideNotificationsSwitchTurnsTheAppsNotificationsOff() throws Exception {
        Application app = HiddenTestDevice.setUp();
        HiddenTestDevice.cloneApps(app, NOTES);
        Intent intent = new Intent(app, AppSettingActivity.class).putExtra("appInfo", HiddenAppStore.findApp(NOTES));
        AppSettingActivity settings = Robolectric.buildActivity(AppSettingActivity.class, intent).setup().get();
        SettingItemView hide = settings.findViewById(R.id.hideNotificationItem);
        assertFalse(hide.isChecked());

        // Only setChecked is called, with no click, so the effect must come from the view's
        // checked state changing.
        hide.setChecked(true);
        assertFalse(VNotificationManager.get().areNotificationsEnabledForPackage(NOTES, 0));

        hide.setChecked(false);
        assertTrue(VNotificationManager.get().areNotificationsEnabledForPackage(NOTES, 0));
    }
}
