/*
 * Drives DialActivity's T9 pad under Robolectric. Each test seeds contacts or an account, grants
 * read permissions, calls forgetPermissionRequests and builds the activity, which loads data on
 * background threads before keys are clicked. One test checks that a two-key search finds a
 * Chinese-named contact. One controls the shared SafeExecutor pool so an older search ends after a
 * newer one, then checks that the newer results stay on screen. One checks that the hash key
 * followed by a PIN opens PrivateContactActivity only when the PIN matches the account's password.
 */
package com.elrolix.secret.dial.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.CallLog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elrolix.secret.base.preference.Preferences;
import com.elrolix.secret.base.util.SafeExecutor;
import com.elrolix.secret.calculator.R;
import com.elrolix.secret.common.account.Account;
import com.elrolix.secret.common.account.AccountState;
import com.elrolix.secret.dial.PhoneFixture;
import com.elrolix.secret.dial.calls.CallLogManager;
import com.elrolix.secret.dial.notify.ContactManager;

import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Semaphore;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, instrumentedPackages = "com.karumi.dexter")
public class DialActivityTest {

    @Test
    public void typingOnTheT9PadFindsAContact() throws Exception {
        PhoneFixture phone = new PhoneFixture();
        PhoneFixture.forgetPermissionRequests();
        phone.addContact(1, "Alice Smith", "13800000001");
        phone.addContact(2, "张三", "13900000002");
        phone.addContact(3, "Bob", "13700000003");
        // Only Bob has a call, so the call log list should hold exactly one entry once it has
        // loaded.
        phone.addCall("13700000003", CallLog.Calls.MISSED_TYPE, System.currentTimeMillis(), 0);
        shadowOf(phone.app).grantPermissions(Manifest.permission.READ_CALL_LOG, Manifest.permission.READ_CONTACTS);

        final DialActivity activity = Robolectric.buildActivity(DialActivity.class).setup().get();
        // Drains the main looper so the messages posted during setup run before the waits below.
        shadowOf(Looper.getMainLooper()).idle();
        // the activity loads the phone's contacts and calls in the background once it has the permissions
        final RecyclerView calls = activity.findViewById(R.id.callLogView).findViewById(R.id.recyclerView);
        assertTrue(PhoneFixture.waitFor(20000, () -> calls.getAdapter().getItemCount() == 1));
        // The contact cache fills separately from the call list, so the test waits for both before
        // typing.
        assertTrue(PhoneFixture.waitFor(20000, () -> CallLogManager.getContactByNumber("13900000002") != null));
        Thread.sleep(300);

        activity.findViewById(R.id.t9Item9).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // the keys ignore a second tap within the same frame
        activity.findViewById(R.id.t9Item7).performClick();

        final View filterView = activity.findViewById(R.id.contactFilterView);
        final RecyclerView list = filterView.findViewById(R.id.recyclerView);
        // Only 张三 is expected: read as the pinyin initials z and s, it falls on keys 9 and 7,
        // while Alice Smith (2, 7) and Bob (2) do not start with 9.
        assertTrue(PhoneFixture.waitFor(20000, () -> list.getAdapter().getItemCount() == 1));
        assertEquals("97", activity.getInputText());
        // Once a filter is typed, the call log view is hidden and the filter list takes its place.
        assertEquals(View.GONE, activity.findViewById(R.id.callLogView).getVisibility());
        // Reads the match from the ContactManager singleton, the shared state behind the filter
        // list.
        assertEquals("张三", ContactManager.getInstance().getFilteredContacts().get(0).getName());
    }

    @Test
    public void anEarlierKeysSearchEndingLastLeavesTheLastKeywordsMatches() throws Exception {
        PhoneFixture phone = new PhoneFixture();
        PhoneFixture.forgetPermissionRequests();
        phone.addContact(1, "Wei Hu", "13800000001");
        phone.addContact(2, "Wu Li", "13700000003");
        shadowOf(phone.app).grantPermissions(Manifest.permission.READ_CALL_LOG, Manifest.permission.READ_CONTACTS);
        DialActivity activity = Robolectric.buildActivity(DialActivity.class).setup().get();
        // The test depends on the shared executor being a ThreadPoolExecutor, because it reads the
        // pool's queue, active count and core size.
        final ThreadPoolExecutor pool = (ThreadPoolExecutor) SafeExecutor.executor;
        // Waits until the contacts have loaded and the pool is idle, so that the only tasks queued
        // later are the two searches.
        assertTrue(PhoneFixture.waitFor(20000, () -> CallLogManager.getContactByNumber("13700000003") != null
                && pool.getActiveCount() == 0 && pool.getQueue().isEmpty()));

        // the worker pool runs the search for "94" before the one for "9", one after the other
        Semaphore held = new Semaphore(0);
        // Occupies every core thread with a task blocked on the semaphore, so later submissions
        // wait in the queue instead of running.
        for (int i = 0; i < pool.getCorePoolSize(); i++) {
            pool.execute(held::acquireUninterruptibly);
        }
        try {
            // Typing 9 and then 4 submits a search for "9" and a search for "94", which sit in the
            // queue in that order.
            type(activity, R.id.t9Item9, R.id.t9Item4);
            final BlockingQueue<Runnable> queue = pool.getQueue();
            assertTrue(PhoneFixture.waitFor(20000, () -> queue.size() == 2));
            // Moves the head task, the search for "9", to the tail, so "94" runs first and "9"
            // finishes last.
            queue.add(queue.poll());
            // One permit frees a single core thread, which then runs both queued searches in turn
            // while the other threads stay blocked.
            held.release();
            // The work is done once the queue is empty and only the threads that are still blocked
            // remain active, which is the core size minus one.
            assertTrue(PhoneFixture.waitFor(20000, () -> queue.isEmpty() && pool.getActiveCount() == pool.getCorePoolSize() - 1));
        } finally {
            // The finally block releases one permit per core thread, so the blocked tasks end even
            // when an assertion above fails.
            held.release(pool.getCorePoolSize());
        }
        // Runs the main-thread posts that deliver the search results to the list.
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = activity.findViewById(R.id.contactFilterView).findViewById(R.id.recyclerView);
        assertEquals(1, list.getAdapter().getItemCount()); // Wei Hu (w-h); "9" also finds Wu Li
    }

    @Test
    public void onlyHashAndTheRightPinOpenPrivateContacts() throws Exception {
        PhoneFixture phone = new PhoneFixture();
        PhoneFixture.forgetPermissionRequests();
        shadowOf(phone.app).grantPermissions(Manifest.permission.READ_CALL_LOG, Manifest.permission.READ_CONTACTS);
        Preferences.putBoolean(phone.app.getString(R.string.nt_dial_key_private_contact), true);
        Account account = new Account();
        // The only account stores the encrypted form of "1234"; the finally block resets
        // AccountState.accounts to null so later tests see no accounts.
        account.password = Account.encryptPassword(phone.app, "1234");
        AccountState.accounts = Collections.singletonList(account);
        try {
            DialActivity activity = Robolectric.buildActivity(DialActivity.class).setup().get();
            shadowOf(Looper.getMainLooper()).idle();

            // Hash followed by 1 2 3 5, which is not the PIN, must not start any activity.
            type(activity, R.id.t9Item12, R.id.t9Item1, R.id.t9Item2, R.id.t9Item3, R.id.t9Item5);
            assertNull(shadowOf(activity).getNextStartedActivity());

            // Clearing the input makes the second attempt start from empty rather than append to
            // the first one.
            activity.clearDialInput();
            type(activity, R.id.t9Item12, R.id.t9Item1, R.id.t9Item2, R.id.t9Item3, R.id.t9Item4);
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(PrivateContactActivity.class.getName(), started.getComponent().getClassName());
        } finally {
            AccountState.accounts = null;
        }
    }

    /**
     * Clicks each key and drains the main looper after every click, so consecutive taps do not
     * land in the same frame.
     */
    private static void type(DialActivity activity, int... keys) {
        for (int key : keys) {
            activity.findViewById(key).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
