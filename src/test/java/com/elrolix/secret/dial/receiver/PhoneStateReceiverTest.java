/*
 * Exercises the broadcast path that moves calls from a private contact out of the phone's call log
 * and into the app's private log. setUp grants read access to calls and contacts, turns the
 * private-contact preference on and inserts one private contact, Carol, through the app's content
 * provider. The test then seeds two calls, fires a phone-state broadcast and polls the fixture's
 * tables until the move has happened. It also checks that the missed-call notification does not
 * name the caller.
 */
package com.elrolix.secret.dial.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContentValues;
import android.content.Intent;
import android.provider.CallLog;
import android.telephony.TelephonyManager;

import com.elrolix.secret.base.preference.Preferences;
import com.elrolix.secret.calculator.R;
import com.elrolix.secret.dial.PhoneFixture;
import com.elrolix.secret.dial.calls.PrivateContactContract;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PhoneStateReceiverTest {

    private PhoneFixture phone;

    @Before
    public void setUp() throws Exception {
        phone = new PhoneFixture();
        shadowOf(phone.app).grantPermissions(Manifest.permission.READ_CALL_LOG, Manifest.permission.READ_CONTACTS);
        // The private-contact feature is switched on through its preference key before any call
        // arrives.
        Preferences.putBoolean(phone.app.getString(R.string.nt_dial_key_private_contact), true);
        ContentValues contact = new ContentValues();
        contact.put(PrivateContactContract.LEVEL, 0);
        contact.put(PrivateContactContract.NAME, "Carol");
        contact.put(PrivateContactContract.PHONE_NUMBER, "13900000002");
        phone.app.getContentResolver().insert(PrivateContactContract.CONTENT_URI, contact);
    }

    @Test
    public void aCallFromAPrivateContactMovesToThePrivateLog() throws Exception {
        long now = System.currentTimeMillis();
        // The call log holds the number with spaces, "139 0000 0002", while the contact is stored
        // as "13900000002", so the match must ignore formatting; this one is a missed call lasting
        // zero seconds.
        phone.addCall("139 0000 0002", CallLog.Calls.MISSED_TYPE, now, 0);
        // A second call, from a number that is not private, which must stay in the phone log.
        phone.addCall("13800000001", CallLog.Calls.INCOMING_TYPE, now - 1000, 12);

        // The intent carries only the action, with no state or number extras.
        phone.app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));

        // Waits up to 8 seconds for the private row, then up to 20 seconds for the phone log to
        // shrink from two rows to one.
        assertTrue(PhoneFixture.waitFor(8000, () -> phone.count("private_call_log", null) == 1));
        assertTrue(PhoneFixture.waitFor(20000, () -> phone.count("calls", null) == 1));
        assertEquals(1, phone.count("calls", "number='13800000001'"));
        // The private copy keeps the number exactly as the call log wrote it, spaces included,
        // along with the missed type.
        assertEquals(1, phone.count("private_call_log", "phone_number='139 0000 0002' AND type=" + CallLog.Calls.MISSED_TYPE));
        // the missed-call notice does not give the private caller away
        NotificationManager notifications = (NotificationManager) phone.app.getSystemService(Context.NOTIFICATION_SERVICE);
        // get(0) assumes that at least one notification was posted and throws if none was.
        Notification notice = shadowOf(notifications).getAllNotifications().get(0);
        // The text must equal the generic private missed-call string rather than Carol's name or
        // number.
        assertEquals(phone.app.getString(R.string.dial_missed_call_private), shadowOf(notice).getContentText().toString());
    }
}
