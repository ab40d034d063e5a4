/*
 * Checks the restore path for a private contact. Importing Carol through PrivateContactHelper
 * takes her call out of the phone's log. The CallGroup read back with getLevelContacts is passed
 * to PrivateCallLogDetailActivity as the callLogGroup extra. Confirming restore there must put the
 * call back with its original number and duration and empty both private tables.
 */
package com.elrolix.secret.dial.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.CallLog;

import com.elrolix.secret.calculator.R;
import com.elrolix.secret.dial.PhoneFixture;
import com.elrolix.secret.dial.calls.CallGroup;
import com.elrolix.secret.dial.calls.PrivateContactHelper;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, instrumentedPackages = "com.karumi.dexter")
public class PrivateCallLogDetailActivityTest {

    @Test
    public void movingAContactBackReturnsItsCallsToThePhoneLog() throws Exception {
        final PhoneFixture phone = new PhoneFixture();
        PhoneFixture.forgetPermissionRequests();
        phone.addContact(2, "Carol", "13900000002");
        // The call is stored with a country code and dashes while the contact's number is plain,
        // so the match has to bridge the two formats in both directions.
        phone.addCall("+86 139-0000-0002", CallLog.Calls.INCOMING_TYPE, 1000L, 20);
        shadowOf(phone.app).grantPermissions(Manifest.permission.WRITE_CALL_LOG, Manifest.permission.WRITE_CONTACTS);
        PrivateContactHelper.PrivateContact carol = new PrivateContactHelper.PrivateContact();
        carol.contactId = 2;
        carol.name = "Carol";
        carol.phoneNumber = "13900000002";
        PrivateContactHelper.importContacts(phone.app, Collections.singletonList(carol), true, null);
        // Zero rows in calls means the single call has left the phone log.
        assertTrue(PhoneFixture.waitFor(20000, () -> phone.count("calls", null) == 0));
        // get(0) takes the only private group, the one that holds Carol.
        CallGroup group = PrivateContactHelper.getLevelContacts(phone.app).get(0);

        PrivateCallLogDetailActivity activity = Robolectric.buildActivity(PrivateCallLogDetailActivity.class,
                new Intent().putExtra("callLogGroup", group)).setup().get();
        activity.findViewById(R.id.restoreItem).performClick();
        // Idling shows the confirmation dialog, and clicking its positive button starts the
        // restore.
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Both conditions are polled together because the restore writes the call back and deletes
        // the private contact, which need not happen at the same moment.
        assertTrue(PhoneFixture.waitFor(20000, () -> phone.count("calls", null) == 1
                && phone.count("private_contact", null) == 0));
        assertEquals(0, phone.count("private_call_log", null));
        // The restored row must carry the originally formatted number and the 20-second duration,
        // not the contact's plain number.
        assertEquals(1, phone.count("calls", "number='+86 139-0000-0002' AND duration=20"));
    }
}
