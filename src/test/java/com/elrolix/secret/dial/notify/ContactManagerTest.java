/*
 * Loads three contacts and some calls into PhoneFixture's in-memory phone and checks
 * ContactManager's T9 search and call-log grouping. Each test gets a new fixture, which clears the
 * ContactManager singleton and the call-log caches, so state from earlier tests does not carry
 * over. Searches need the contacts loaded first: reload asks ContactManager to reload and waits
 * for the listener to report a non-zero count. The call-log test instead loads groups directly and
 * reads them at once.
 */
package com.elrolix.secret.dial.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.provider.CallLog;

import com.elrolix.secret.dial.PhoneFixture;
import com.elrolix.secret.dial.calls.CallGroup;
import com.elrolix.secret.dial.model.ContactEntry;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ContactManagerTest {

    private PhoneFixture phone;
    /**
     * Set by onContactsLoaded; stays zero until a load completes.
     */
    private final AtomicInteger loaded = new AtomicInteger();

    @Before
    public void setUp() throws Exception {
        phone = new PhoneFixture();
        // Alice's number keeps its spaces, while Bob's and 张三's are plain digits; all three start
        // with "13".
        phone.addContact(1, "Alice Smith", "138 0000 0001");
        phone.addContact(2, "张三", "13900000002");
        phone.addContact(3, "Bob", "13700000003");
        ContactManager.getInstance().setListener(new ContactManager.ContactListener() {
            @Override
            public void onContactsLoaded(int size) {
                loaded.set(size);
            }

            @Override
            public void onGroupsLoaded(int size, boolean hasLog) {
            }

            @Override
            public void onDataUpdated() {
            }
        });
    }

    private void reload() throws Exception {
        ContactManager.getInstance().reloadAll();
        // Waits up to 20 seconds, idling the main looper between checks, so loading posted to the
        // main thread can finish.
        assertTrue(PhoneFixture.waitFor(20000, () -> loaded.get() > 0));
    }

    @Test
    public void t9DigitsFindContactsByPinyinNameAndNumber() throws Exception {
        reload();

        ContactManager.getInstance().searchContacts("97"); // z-s: the initials of 张三
        List<ContactEntry> found = ContactManager.getInstance().getFilteredContacts();
        assertEquals("张三", found.get(0).getName());
        // The keyword holds the matched text, here the Chinese name itself.
        assertEquals("张三", found.get(0).getKeyword());

        ContactManager.getInstance().searchContacts("25423"); // a-l-i-c-e
        assertEquals("Alice Smith", ContactManager.getInstance().getFilteredContacts().get(0).getName());
        ContactManager.getInstance().searchContacts("27"); // initials a-s
        assertEquals("Alice Smith", ContactManager.getInstance().getFilteredContacts().get(0).getName());

        // Only 13700000003 contains "00003": 13900000002 ends differently, and Alice's digits hold
        // "00000" followed by "1".
        ContactManager.getInstance().searchContacts("00003"); // part of Bob's number
        found = ContactManager.getInstance().getFilteredContacts();
        assertEquals(1, found.size());
        assertEquals(ContactEntry.SearchType.SearchByPhoneNumber, found.get(0).getMatchType());
    }

    @Test
    public void aLaterSearchLeavesAnEarlierResultsMatchAlone() throws Exception {
        reload();

        List<ContactEntry> byName = ContactManager.getInstance().searchContacts("97"); // 张三's initials
        // Checks that the second search does not alter the match type or keyword already held by
        // the first list's entries.
        List<ContactEntry> byNumber = ContactManager.getInstance().searchContacts("1390"); // 张三's number
        assertEquals(ContactEntry.SearchType.SearchByPhoneNumber, byNumber.get(0).getMatchType());
        assertEquals(ContactEntry.SearchType.SearchByName, byName.get(0).getMatchType());
        assertEquals("张三", byName.get(0).getKeyword());
    }

    @Test
    public void latinContactsAreMergedAlphabeticallyAroundChineseOnes() throws Exception {
        reload();

        // "13" matches every number at position 0, so the results keep the loaded contact order.
        List<ContactEntry> found = ContactManager.getInstance().searchContacts("13");
        // The three numbers begin 137, 138 and 139, so every contact matches at the same position.
        assertEquals(3, found.size());
        assertEquals("Alice Smith", found.get(0).getName());
        assertEquals("Bob", found.get(1).getName()); // B before 张三 (Z)
        assertEquals("张三", found.get(2).getName());
    }

    @Test
    public void callsFromAnUnknownNumberStayInOneGroup() throws Exception {
        long now = System.currentTimeMillis();
        // 10086 belongs to no contact, so the calls group by number alone: two missed and one
        // 30-second incoming, the newest at now − 1000.
        phone.addCall("10086", CallLog.Calls.MISSED_TYPE, now - 1000, 0);
        phone.addCall("10086", CallLog.Calls.MISSED_TYPE, now - 5000, 0);
        phone.addCall("10086", CallLog.Calls.INCOMING_TYPE, now - 9000, 30);

        // Groups are read right after this call, so the load is expected to finish before it
        // returns.
        ContactManager.getInstance().loadCallLogGroups();

        List<CallGroup> groups = ContactManager.getInstance().getCallLogGroups();
        assertEquals(1, groups.size());
        assertEquals(3, groups.get(0).calls.size());
        // The group's latest date is its newest call, now − 1000, not the oldest at now − 9000.
        assertEquals(now - 1000, groups.get(0).latestDate);
        assertEquals(2, groups.get(0).countMissed());
    }
}
