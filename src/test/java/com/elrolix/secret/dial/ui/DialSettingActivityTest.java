/*
 * Tests two private-contact settings on DialSettingActivity through their dialogs. The first picks
 * the third option for private incoming calls, then checks the stored integer and the row's
 * description. The second confirms turning private contacts on. It checks that the intent the
 * settings screen starts resolves to CalculatorActivity, that this activity has a launch mode
 * other than standard, and that handing the intent to a running instance shows the guide. Both
 * tests first initialise AppHelper and enter through the launcher with the fixture.
 */
package com.elrolix.secret.dial.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;

import com.elrolix.secret.base.preference.Preferences;
import com.elrolix.secret.base.util.AppHelper;
import com.elrolix.secret.dial.PhoneFixture;
import com.elrolix.secret.calculator.R;
import com.elrolix.secret.calculator.activities.CalculatorActivity;
import com.elrolix.secret.common.widget.SettingItemView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DialSettingActivityTest {

    @Test
    public void choosingHangUpForPrivateCallsIsSavedAndShown() throws Exception {
        AppHelper.init(RuntimeEnvironment.getApplication());
        PhoneFixture.enterThroughLauncher();
        DialSettingActivity activity = Robolectric.buildActivity(DialSettingActivity.class).setup().get();

        activity.findViewById(R.id.privateIncomeItem).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // clickOnItem(2) picks the third option by index; the test expects it to be saved as 2 and
        // labelled "Hang up".
        shadowOf(dialog).clickOnItem(2);

        // The default of 0 means a missing save fails the check, since 0 differs from the expected
        // 2.
        assertEquals(2, Preferences.getInt(activity.getString(R.string.nt_dial_key_income_type), 0));
        assertEquals("Hang up", ((SettingItemView) activity.findViewById(R.id.privateIncomeItem)).getDescription());
    }

    @Test
    public void turningPrivateContactsOnBringsTheDialPadBackWithItsGuide() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppHelper.init(app);
        PhoneFixture.enterThroughLauncher();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_CALL_LOG, Manifest.permission.WRITE_CONTACTS,
                Manifest.permission.CALL_PHONE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The dial pad is built and kept as a controller, so it is already running when the
        // settings screen sends its intent back.
        ActivityController<CalculatorActivity> dialPad = Robolectric.buildActivity(CalculatorActivity.class).setup();
        DialSettingActivity activity = Robolectric.buildActivity(DialSettingActivity.class).setup().get();

        activity.findViewById(R.id.privateContactItem).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The started intent is resolved through the package manager to read the manifest entry of
        // its target, including the launch mode.
        Intent back = shadowOf(activity).getNextStartedActivity();
        ActivityInfo target = app.getPackageManager().resolveActivity(back, 0).activityInfo;
        assertEquals(CalculatorActivity.class.getName(), target.name);
        // Android recreates a standard-mode activity on CLEAR_TOP; other modes hand the running one the intent.
        assertNotEquals(ActivityInfo.LAUNCH_MULTIPLE, target.launchMode);
        // newIntent hands the intent to the instance that is already running, as a non-standard
        // launch mode would, instead of building a new activity.
        dialPad.newIntent(back);
        // isShown is true only when the view and every one of its ancestors are visible.
        assertTrue("the guide is on screen", dialPad.get().findViewById(R.id.guide_root_content).isShown());
    }
}
