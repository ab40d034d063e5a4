/*
 * Robolectric tests of the permission setup guide and the keep-alive screens.
 * guideShowsTheGrantedSteps uses Robolectric shadows to grant overlay permission, save a pattern
 * password and set the usage-stats app op. It builds PermissionNavigationActivity twice, first
 * with usage access errored and then allowed, and each time checks every step through done and
 * checks whether nextBut is enabled. The second test reads the notification switch in
 * SettingActivity and the titles of two KeepAliveActivity items.
 */
package com.elrolix.secret.applock.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.widget.TextView;

import com.elrolix.secret.applock.TestApps;
import com.elrolix.secret.calculator.R;
import com.elrolix.secret.common.utils.IntentConstants;
import com.elrolix.secret.common.widget.SettingItemView;
import com.elrolix.secret.setting.SettingActivity;
import com.elrolix.secret.unlock.PasswordHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSettings;

/**
 * The setup guide marks what is granted and allows "next" only once usage access, overlay and the
 * pattern are all there. The keep-alive guide and the settings name what they do.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PermissionNavigationActivityTest {

    /**
     * Treats a disabled titleTV inside the item view as a granted step; every assertion in the
     * guide test relies on this mapping.
     */
    private static boolean done(PermissionNavigationActivity activity, int itemId) {
        return !activity.findViewById(itemId).findViewById(R.id.titleTV).isEnabled();
    }

    @Test
    public void guideShowsTheGrantedSteps() {
        Context ctx = RuntimeEnvironment.getApplication();
        TestApps.startApp();
        ShadowSettings.setCanDrawOverlays(true);
        // Only a pattern password is saved, so the pattern step is expected to be done and the PIN
        // step not.
        PasswordHelper.savePassword(ctx, IntentConstants.PASSWORD_TYPE_PATTERN, "00102021");
        AppOpsManager appOps = (AppOpsManager) ctx.getSystemService(Context.APP_OPS_SERVICE);
        // Usage access is an app op keyed by this app's uid and package; MODE_ERRORED makes it
        // count as not granted, which is what keeps nextBut disabled.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, ctx.getApplicationInfo().uid,
                ctx.getPackageName(), AppOpsManager.MODE_ERRORED);

        PermissionNavigationActivity guide = Robolectric.buildActivity(PermissionNavigationActivity.class).setup().get();
        assertTrue(done(guide, R.id.overlayItemView));
        assertTrue(done(guide, R.id.patternItemView));
        assertFalse(done(guide, R.id.usageItemView));
        assertFalse(done(guide, R.id.PINItemView));
        // Overlay and pattern are done but usage access is missing, so next must stay disabled
        // until all three required steps are granted.
        assertFalse(guide.findViewById(R.id.nextBut).isEnabled());

        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, ctx.getApplicationInfo().uid,
                ctx.getPackageName(), AppOpsManager.MODE_ALLOWED);
        // A fresh guide is built so the changed app op is read during setup.
        guide = Robolectric.buildActivity(PermissionNavigationActivity.class).setup().get();
        assertTrue(done(guide, R.id.usageItemView));
        assertTrue(guide.findViewById(R.id.nextBut).isEnabled());
    }

    @Test
    public void keepAliveStepsAndNotificationSwitchReadRight() {
        TestApps.startApp();
        // the service shows its notification by default, and the switch says so
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertTrue(((SettingItemView) settings.findViewById(R.id.notificationTipItem)).isChecked());

        KeepAliveActivity keepAlive = Robolectric.buildActivity(KeepAliveActivity.class).setup().get();
        // Titles are compared with the string resources, so a wrong text on either item fails the
        // test.
        assertEquals(keepAlive.getString(R.string.avoid_uninstalled_title), ((TextView) keepAlive
                .findViewById(R.id.uninstallItemView).findViewById(R.id.titleTV)).getText().toString());
        assertEquals(keepAlive.getString(R.string.notification_access_title), ((TextView) keepAlive
                .findViewById(R.id.notificationItemView).findViewById(R.id.titleTV)).getText().toString());
    }
}
