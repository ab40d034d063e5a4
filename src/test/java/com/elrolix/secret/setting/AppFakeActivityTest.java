/*
 * Tests that tapping the fake PIN switch in AppFakeActivity, with no membership right saved by the
 * test, shows a dialog instead of turning the switch on. Confirming that dialog starts an activity
 * by the member tip action, and the switch is still off afterwards.
 */
package com.elrolix.secret.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.elrolix.secret.calculator.R;
import com.elrolix.secret.testing.AppProcess;
import com.elrolix.secret.common.widget.SettingItemView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AppFakeActivityTest {

    @Before
    public void setUp() {
        // Marks the process as past its entry screen, so the activity under test stays open
        // instead of relaunching the app.
        AppProcess.markStarted();
    }

    @Test
    public void fakePinNeedsTheRightAndPromptsAFreeUserToJoin() {
        ActivityController<AppFakeActivity> screen = Robolectric.buildActivity(AppFakeActivity.class).setup();
        AppFakeActivity activity = screen.get();
        SettingItemView fakePinItem = (SettingItemView) activity.findViewById(R.id.fakePinItem);

        fakePinItem.performClick();

        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(prompt);
        // The switch is checked while the prompt is showing, before any choice is made.
        assertFalse(fakePinItem.isChecked());
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs whatever the button click queued on the main looper before the started intent is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.elrolix.secret.action.MemberTipActivity", next.getAction());
        // Confirming the prompt only opens another screen; it does not turn the switch on.
        assertFalse(fakePinItem.isChecked());
        // Takes the activity through the rest of its lifecycle so it is torn down before the next
        // test.
        screen.pause().stop().destroy();
    }
}
