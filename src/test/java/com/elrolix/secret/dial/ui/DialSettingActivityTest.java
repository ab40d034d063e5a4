package com.elrolix.secret.dial.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.os.Looper;

import com.elrolix.secret.base.preference.Preferences;
import com.elrolix.secret.base.util.AppHelper;
import com.elrolix.secret.dial.PhoneFixture;
import com.elrolix.secret.calculator.R;
import com.elrolix.secret.common.widget.SettingItemView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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
        shadowOf(dialog).clickOnItem(2);

        assertEquals(2, Preferences.getInt(activity.getString(R.string.nt_dial_key_income_type), 0));
        assertEquals("Hang up", ((SettingItemView) activity.findViewById(R.id.privateIncomeItem)).getDescription());
    }
}
