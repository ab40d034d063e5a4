package com.elrolix.secret.dial.calls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.provider.CallLog;

import com.elrolix.secret.dial.PhoneFixture;
import com.elrolix.secret.dial.model.ContactEntry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PrivateContactHelperTest {

    private PhoneFixture phone;

    @Before
    public void setUp() throws Exception {
        phone = new PhoneFixture();
        phone.addContact(1, "Alice", "13800000001");
        phone.addContact(2, "Carol", "13900000002");
        phone.addCall("+86 139-0000-0002", CallLog.Calls.INCOMING_TYPE, 1000L, 20);
        phone.addCall("13800000001", CallLog.Calls.OUTGOING_TYPE, 2000L, 10);
    }

    private List<CallGroup> makePrivate(long contactId, String name, String number) throws Exception {
        PrivateContactHelper.PrivateContact contact = new PrivateContactHelper.PrivateContact();
        contact.contactId = contactId;
        contact.name = name;
        contact.phoneNumber = number;
        final List<CallGroup> result = new ArrayList<>();
        PrivateContactHelper.importContacts(phone.app, Collections.singletonList(contact), true,
                new PrivateContactHelper.PrivateContactCallback() {
                    @Override
                    public void onResult(List<CallGroup> groups) {
                        result.addAll(groups);
                    }
                });
        assertTrue(PhoneFixture.waitFor(5000, () -> !result.isEmpty()));
        return result;
    }

    @Test
    public void aPrivateContactLeavesThePhoneAndShowsInThePrivateList() throws Exception {
        List<CallGroup> imported = makePrivate(2, "Carol", "13900000002");

        assertTrue(PhoneFixture.waitFor(5000, () -> phone.count("calls", null) == 1));
        assertEquals(0, phone.count("data", "contact_id=2"));
        List<ContactEntry> phoneContacts = CallLogManager.loadContacts(phone.app);
        for (ContactEntry entry : phoneContacts) {
            assertTrue(!"Carol".equals(entry.getName()));
        }
        List<CallGroup> privateList = PrivateContactHelper.getLevelContacts(phone.app);
        assertEquals(1, privateList.size());
        assertEquals("Carol", privateList.get(0).name);
        assertEquals(1, privateList.get(0).calls.size());
        assertEquals(privateList.get(0).groupId, imported.get(0).groupId);
    }

    @Test
    public void movingItBackReturnsItsCallsToThePhoneLog() throws Exception {
        makePrivate(2, "Carol", "13900000002");
        assertTrue(PhoneFixture.waitFor(5000, () -> phone.count("calls", null) == 1));
        CallGroup group = PrivateContactHelper.getLevelContacts(phone.app).get(0);

        // what the private call log's "move back" does once the phone's insert form is shown
        PrivateContactHelper.deleteContact(phone.app, group.groupId);
        CallLogManager.restoreCallLogs(phone.app, group.calls);

        assertTrue(PhoneFixture.waitFor(5000, () -> phone.count("calls", null) == 2
                && phone.count("private_contact", null) == 0));
        assertEquals(0, phone.count("private_call_log", null));
        assertEquals(1, phone.count("calls", "number='+86 139-0000-0002' AND duration=20"));
    }
}
