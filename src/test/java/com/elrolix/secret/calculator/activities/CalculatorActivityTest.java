/*
 * Robolectric tests of CalculatorActivity's dial pad used as a lock screen. The helpers find the
 * DialView by walking the view tree, press digits followed by the call key, and poll with waitFor,
 * which idles the main looper between checks. The tests cover four cases: typing a code twice
 * creates the level-0 master account and starts ACTION_MAIN, which resolves to MainActivity; a PIN
 * set through setMasterPin opens the private space; wrong codes are counted in key_retry_times;
 * and the call-log and contact-filter lists switch as T9 digits are typed.
 */
package com.elrolix.secret.calculator.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.provider.CallLog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.elrolix.secret.base.preference.Preferences;
import com.elrolix.secret.calculator.R;
import com.elrolix.secret.common.account.Account;
import com.elrolix.secret.common.account.AccountManager;
import com.elrolix.secret.common.account.AccountState;
import com.elrolix.secret.dial.PhoneFixture;
import com.elrolix.secret.dial.notify.ContactManager;
import com.elrolix.secret.dial.view.DialView;
import com.elrolix.secret.dial.view.KeyboardListener;
import com.elrolix.secret.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.Callable;

/**
 * The dial pad as the private space's door: setting the first PIN, unlocking with it, refusing a
 * wrong one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.karumi.dexter")
public class CalculatorActivityTest {

    /**
     * Started intents carry this action instead of an explicit class, so tests compare the action
     * and resolve it through the package manager to reach MainActivity.
     */
    private static final String ACTION_MAIN = "com.elrolix.secret.action.MAIN";

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Call-log, contact, phone and storage permissions are granted before each test, so
        // screens that read the call log and contacts need no permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_CALL_LOG,
                Manifest.permission.WRITE_CONTACTS, Manifest.permission.CALL_PHONE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_CALL_LOG,
                Manifest.permission.READ_CONTACTS);
    }

    @Test
    public void codeTypedTwiceCreatesAccountAndOpensPrivateSpace() {
        CalculatorActivity activity = Robolectric.buildActivity(CalculatorActivity.class).setup().get();
        type(activity, "1234");
        // On a fresh install the first code sets the PIN and the second, identical one confirms
        // it.
        type(activity, "1234");

        // The account is created off the main thread, so the start of the private space is polled
        // for rather than read at once.
        Intent started = waitForStartedActivity(activity);
        assertEquals(ACTION_MAIN, started.getAction());
        ResolveInfo target = app.getPackageManager().resolveActivity(started, 0);
        assertEquals(MainActivity.class.getName(), target.activityInfo.name);
        assertTrue(Preferences.getBoolean("key_is_account_init", false));
        // The master account is level 0, and it stores the encryptPassword form of 1234, not the
        // plain digits.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Account master = AccountManager.findByLevel(app, 0);
                return master != null && master.password.equals(Account.encryptPassword(app, "1234"));
            }
        });
    }

    @Test
    public void rightCodeOpensPrivateSpace() {
        setMasterPin("2580");
        CalculatorActivity activity = Robolectric.buildActivity(CalculatorActivity.class).setup().get();
        type(activity, "2580");

        // type already idled the main looper, so with an existing account the start can be read
        // right away.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(ACTION_MAIN, started.getAction());
        // Level 0 in AccountState.current means the master account is the one now open.
        assertEquals(0, AccountState.current.level);
    }

    @Test
    public void wrongCodeStaysAndIsCounted() {
        setMasterPin("2580");
        CalculatorActivity activity = Robolectric.buildActivity(CalculatorActivity.class).setup().get();
        type(activity, "1111");
        // Clearing between attempts keeps 2222 from being appended to 1111 as one eight-digit
        // code.
        clear(activity);
        type(activity, "2222");

        Intent started = shadowOf(activity).getNextStartedActivity();
        // Every started intent is drained, because the activity may start other screens; none of
        // them may enter the private space.
        while (started != null) {
            assertNotEquals(ACTION_MAIN, started.getAction());
            started = shadowOf(activity).getNextStartedActivity();
        }
        // Two rejected codes leave the retry counter at exactly 2.
        assertEquals(2, Preferences.getInt("key_retry_times", 0));
    }

    @Test
    public void unlockPadShowsTheCallLogThenTheTypedMatches() throws Exception {
        PhoneFixture phone = new PhoneFixture();
        PhoneFixture.forgetPermissionRequests();
        phone.addContact(1, "Alice Smith", "13800000001");
        phone.addContact(2, "张三", "13900000002");
        phone.addCall("13800000001", CallLog.Calls.MISSED_TYPE, System.currentTimeMillis(), 0);
        setMasterPin("2580");
        final CalculatorActivity activity = Robolectric.buildActivity(CalculatorActivity.class).setup().get();
        // The pad first shows the call log holding the single missed call.
        waitFor(() -> shownRows(activity, R.id.callLogView) == 1);
        // contacts load after the call log: a key typed before would find none
        waitFor(() -> ContactManager.getInstance().searchContacts("97").size() == 1);

        DialView dialView = findDialView(activity.getWindow().getDecorView());
        dialView.onKeyPressed(KeyboardListener.KeyboardType.T9, "9");
        dialView.onKeyPressed(KeyboardListener.KeyboardType.T9, "7"); // z-s: the initials of 张三
        // After 9 and 7 the contact filter shows one match and the call-log view is hidden, which
        // shownRows reports as -1.
        waitFor(() -> shownRows(activity, R.id.contactFilterView) == 1 && shownRows(activity, R.id.callLogView) < 0);
    }

    /** Rows of the list inside the view, or -1 while the view is not on screen. */
    private static int shownRows(CalculatorActivity activity, int id) {
        View view = activity.findViewById(id);
        // Returning -1 for a missing or hidden view keeps a hidden list distinct from a shown list
        // with 0 rows.
        return view == null || !view.isShown() ? -1
                : ((RecyclerView) view.findViewById(R.id.recyclerView)).getAdapter().getItemCount();
    }

    /**
     * The first start creates the master account; the PIN is then set as the set-PIN screen does.
     */
    private void setMasterPin(final String pin) {
        // The password is set directly, and the init flag is marked so the activity will not ask
        // for a first PIN again.
        AccountManager.updatePassword(app, 0, pin);
        Preferences.putBoolean("key_is_account_init", true);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // AccountState.accounts stays null until the accounts are loaded, so the check
                // waits for them first.
                if (AccountState.accounts == null) {
                    return false;
                }
                for (Account account : AccountState.accounts) {
                    // Only a level-0 account whose stored password matches the encrypted PIN ends
                    // the wait.
                    if (account.level == 0 && account.password.equals(Account.encryptPassword(app, pin))) {
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /**
     * Presses the digits and then the call key on the dial pad.
     */
    private static void type(CalculatorActivity activity, String digits) {
        DialView dialView = findDialView(activity.getWindow().getDecorView());
        for (char c : digits.toCharArray()) {
            dialView.onKeyPressed(KeyboardListener.KeyboardType.T9, String.valueOf(c));
        }
        // The call key submits the typed digits; idling afterwards runs whatever the submission
        // posted to the main thread.
        dialView.onCallClicked();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void clear(CalculatorActivity activity) {
        findDialView(activity.getWindow().getDecorView()).clearInput();
    }

    /**
     * Depth-first search that returns the first DialView in child order, or null if the tree has
     * none.
     */
    private static DialView findDialView(View view) {
        if (view instanceof DialView) {
            return (DialView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                DialView found = findDialView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static Intent waitForStartedActivity(final CalculatorActivity activity) {
        final Intent[] started = new Intent[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                started[0] = shadowOf(activity).getNextStartedActivity();
                return started[0] != null;
            }
        });
        return started[0];
    }

    /**
     * The app writes accounts on its worker threads; the main looper runs what they post back.
     */
    private static void waitFor(Callable<Boolean> condition) {
        // The deadline is 20 seconds, with 20 ms sleeps between polls; each poll idles the main
        // looper before testing the condition.
        long end = System.currentTimeMillis() + 20000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("condition not met in time");
                }
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            // An AssertionError from the condition or from the timeout is rethrown as is, while
            // any other exception from call is wrapped, so a failure always surfaces as
            // AssertionError.
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
