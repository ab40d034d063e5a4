/*
 * Walks the forgotten-PIN path end to end under Robolectric. It stores a master PIN and a security
 * question, sets the retry count past the limit and clicks the dial pad's help icon. It then
 * answers the question on the retrieve screen, sets a new PIN on the reset pad and unlocks with
 * it. The helpers type and findDialView drive a pad by locating its DialView in the window and
 * pressing keys, while waitForPin polls the shared AccountState until a level-0 account carries
 * the expected encrypted PIN. Each step depends on the one before, because the PIN, question and
 * retry count live in global preferences and state.
 */
package com.elrolix.secret.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.elrolix.secret.base.preference.Preferences;
import com.elrolix.secret.calculator.R;
import com.elrolix.secret.calculator.activities.CalculatorActivity;
import com.elrolix.secret.common.account.Account;
import com.elrolix.secret.common.account.AccountManager;
import com.elrolix.secret.common.account.AccountState;
import com.elrolix.secret.dial.view.DialView;
import com.elrolix.secret.dial.view.KeyboardListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.Callable;

/**
 * Forgotten PIN: the dial pad's help icon (after more than 3 wrong codes) leads to the security
 * question; the right answer lets the master PIN be set anew, and the new PIN unlocks.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.karumi.dexter")
public class RetrievePasswordTest {

    @Test
    public void rightAnswerResetsPinAndNewPinUnlocks() {
        final Application app = RuntimeEnvironment.getApplication();
        // Granted on the shadow application before any activity is built, so the screens below
        // find these permissions already held.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_CALL_LOG, Manifest.permission.WRITE_CONTACTS,
                Manifest.permission.CALL_PHONE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_CALL_LOG, Manifest.permission.READ_CONTACTS);
        AccountManager.updatePassword(app, 0, "2580");
        Preferences.putBoolean("key_is_account_init", true);
        // Blocks until the level-0 account in AccountState holds the encrypted 2580, so the
        // screens below start from a stored master PIN.
        waitForPin(app, "2580");
        // As setting/SecurityQuestionActivity stores it.
        String question = app.getResources().getStringArray(R.array.question_list)[0];
        AccountManager.saveSecurityQuestion(app, question, "Rex", null);
        // The question and answer also go into AccountState's currentLevel and currentHeadPatch
        // fields, matching what was just saved.
        AccountState.currentLevel = question;
        AccountState.currentHeadPatch = "Rex";
        // Four recorded retries is one more than the three wrong codes after which the pad shows
        // its help icon.
        Preferences.putInt("key_retry_times", 4);

        // setup() runs the activity through create, start and resume, so the help view is laid out
        // and isShown() can be true.
        CalculatorActivity dial = Robolectric.buildActivity(CalculatorActivity.class).setup().get();
        View help = dial.findViewById(R.id.helpIV);
        assertTrue("the help icon is on screen", help.isShown());
        help.performClick();
        // getNextStartedActivity consumes the recorded intent, which is then passed unchanged to
        // build the retrieve screen so that screen gets whatever extras the pad put in.
        Intent toRetrieve = shadowOf(dial).getNextStartedActivity();
        assertEquals(RetrievePasswordActivity.class.getName(), toRetrieve.getComponent().getClassName());

        RetrievePasswordActivity retrieve = Robolectric.buildActivity(RetrievePasswordActivity.class, toRetrieve)
                .setup().get();
        ((EditText) retrieve.findViewById(R.id.answerET)).setText("Rex");
        retrieve.findViewById(R.id.nextBut).performClick();
        // The right answer must start a next screen, and its key_input_mode extra must be 5; a
        // missing extra would read as the default 0 and fail.
        Intent reset = shadowOf(retrieve).getNextStartedActivity();
        assertNotNull(reset);
        assertEquals(5, reset.getIntExtra("key_input_mode", 0));

        // The current launcher component hands the extras to the dial pad.
        CalculatorActivity resetPad = Robolectric.buildActivity(CalculatorActivity.class,
                new Intent(reset).setClass(app, CalculatorActivity.class)).setup().get();
        // The same new PIN is typed twice, and only after both does the test wait for it to be
        // stored.
        type(resetPad, "7777");
        type(resetPad, "7777");
        waitForPin(app, "7777");

        // A fresh pad built without extras is where the new PIN must now start the MAIN action.
        CalculatorActivity unlock = Robolectric.buildActivity(CalculatorActivity.class).setup().get();
        type(unlock, "7777");
        Intent started = shadowOf(unlock).getNextStartedActivity();
        assertNotNull(started);
        assertEquals("com.elrolix.secret.action.MAIN", started.getAction());
    }

    /**
     * Polls every 20 ms for up to 20 seconds, idling the main looper before each timeout check so
     * queued work can run; a null AccountState.accounts counts as not loaded yet.
     */
    private static void waitForPin(final Application app, final String pin) {
        long end = System.currentTimeMillis() + 20000;
        Callable<Boolean> loaded = new Callable<Boolean>() {
            @Override
            public Boolean call() {
                if (AccountState.accounts == null) {
                    return false;
                }
                for (Account account : AccountState.accounts) {
                    // Compares against Account.encryptPassword of the expected PIN, so the check
                    // is on the stored form, not the typed digits.
                    if (account.level == 0 && account.password.equals(Account.encryptPassword(app, pin))) {
                        return true;
                    }
                }
                return false;
            }
        };
        try {
            while (!loaded.call()) {
                shadowOf(Looper.getMainLooper()).idle();
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("PIN " + pin + " not stored in time");
                }
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            // Checked exceptions from the callable or from Thread.sleep become an AssertionError
            // with the cause attached, so the helper needs no throws clause.
            throw new AssertionError(e);
        }
    }

    /**
     * Presses the digits and then the call key on the dial pad.
     */
    private static void type(CalculatorActivity activity, String digits) {
        // The DialView is looked up in each activity's own decor view, since every activity built
        // here has its own pad.
        DialView dialView = findDialView(activity.getWindow().getDecorView());
        for (char c : digits.toCharArray()) {
            // Each digit goes in as a separate T9 key press; onCallClicked then submits the code,
            // and idling the looper lets the result run before the caller checks it.
            dialView.onKeyPressed(KeyboardListener.KeyboardType.T9, String.valueOf(c));
        }
        dialView.onCallClicked();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search that returns the first DialView found, the root included, or null when
     * the tree holds none.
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
}
