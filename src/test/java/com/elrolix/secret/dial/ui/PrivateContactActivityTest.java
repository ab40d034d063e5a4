/*
 * Tests two entry points of PrivateContactActivity. The first fakes the contact picker: after the
 * add button starts ContactSelectActivity for a result, the test hands back a list holding Carol
 * under "data". It then checks that Carol shows in the list, that her contact data and her call
 * leave the phone's tables while Alice stays, and that the call lands in the private log. The
 * second opens settings from the action item, builds DialSettingActivity from that intent, changes
 * the incoming-call option and switches private contacts off.
 */
package com.elrolix.secret.dial.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.CallLog;
import android.support.v7.widget.RecyclerView;

import com.elrolix.secret.base.preference.Preferences;
import com.elrolix.secret.calculator.R;
import com.elrolix.secret.dial.PhoneFixture;
import com.elrolix.secret.dial.calls.PrivateContactHelper;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PrivateContactActivityTest {

    @Test
    public void aChosenContactLeavesThePhoneAndShowsInThePrivateList() throws Exception {
        final PhoneFixture phone = new PhoneFixture();
        phone.addContact(1, "Alice", "13800000001");
        phone.addContact(2, "Carol", "13900000002");
        // Carol's only call lasts 20 seconds and is written in a different format from her stored
        // number.
        phone.addCall("+86 139-0000-0002", CallLog.Calls.INCOMING_TYPE, 1000L, 20);
        PrivateContactActivity activity = Robolectric.buildActivity(PrivateContactActivity.class).setup().get();

        activity.findViewById(R.id.addContactBut).performClick();
        // The picker is never run; its request intent is captured so that a result can be
        // delivered against it.
        Intent select = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ContactSelectActivity.class.getName(), select.getComponent().getClassName());
        PrivateContactHelper.PrivateContact carol = new PrivateContactHelper.PrivateContact();
        carol.contactId = 2;
        carol.name = "Carol";
        carol.phoneNumber = "13900000002";
        ArrayList<PrivateContactHelper.PrivateContact> chosen = new ArrayList<>();
        chosen.add(carol);
        // receiveResult calls onActivityResult with the request code of the captured intent and
        // passes the ArrayList under "data".
        shadowOf(activity).receiveResult(select, Activity.RESULT_OK, new Intent().putExtra("data", chosen));

        final RecyclerView list = activity.findViewById(R.id.recyclerView);
        // The list update and the phone-log cleanup happen asynchronously, so each gets its own
        // wait.
        assertTrue(PhoneFixture.waitFor(20000, () -> list.getAdapter().getItemCount() == 1));
        assertTrue(PhoneFixture.waitFor(20000, () -> phone.count("calls", null) == 0));
        // No rows left in data for contact 2 means Carol's entries were removed from the phone's
        // contacts, while Alice's rows remain.
        assertEquals(0, phone.count("data", "contact_id=2"));
        assertEquals(1, phone.count("data", "contact_id=1"));
        // The 20-second duration identifies the moved call in the private log.
        assertEquals(1, phone.count("private_call_log", "duration=20"));
    }

    @Test
    public void itsSettingsEntryShowsThePrivateSectionOfDialSettings() throws Exception {
        PhoneFixture phone = new PhoneFixture();
        String privateKey = phone.app.getString(R.string.nt_dial_key_private_contact);
        Preferences.putBoolean(privateKey, true);
        PrivateContactActivity activity = Robolectric.buildActivity(PrivateContactActivity.class).setup().get();

        activity.findViewById(R.id.action_setting).performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        // Building the settings screen from the captured intent passes along any extras that the
        // action item set.
        DialSettingActivity setting = Robolectric.buildActivity(DialSettingActivity.class, settings).setup().get();
        assertTrue(setting.findViewById(R.id.privateContactItem).isShown());
        setting.findViewById(R.id.privateIncomeItem).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // clickOnItem(1) picks the second option, which is expected to be stored as 1.
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(1);
        assertEquals(1, Preferences.getInt(phone.app.getString(R.string.nt_dial_key_income_type), 0));

        setting.findViewById(R.id.privateContactItem).performClick();
        // The default of true means a missing key would also fail; only an explicitly stored false
        // passes.
        assertFalse(Preferences.getBoolean(privateKey, true));
    }
}
