/*
 * Drives the account screen and the main screen's drawer through Robolectric after a setUp that
 * mirrors a normal start. That setUp grants permissions, marks the guide done, switches in the
 * calculator launcher, stores and waits for a master PIN 2580, sets the current account and marks
 * the process started. The first test renames the account and reads the name back from the drawer
 * header. The second changes the PIN through the pad the account screen opens and checks which PIN
 * then reaches the MAIN action. The third signs in through LoginActivity and then logs out from
 * the drawer.
 */
package com.elrolix.secret.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.elrolix.secret.base.preference.Preferences;
import com.elrolix.secret.calculator.R;
import com.elrolix.secret.calculator.activities.CalculatorActivity;
import com.elrolix.secret.common.account.Account;
import com.elrolix.secret.common.account.AccountManager;
import com.elrolix.secret.common.account.AccountState;
import com.elrolix.secret.common.utils.FakeLauncherManager;
import com.elrolix.secret.common.utils.IntentConstants;
import com.elrolix.secret.dial.view.DialView;
import com.elrolix.secret.dial.view.KeyboardListener;
import com.elrolix.secret.login.LoginHelper;
import com.elrolix.secret.login.ui.LoginActivity;
import com.umeng.socialize.UMShareAPI;
import com.elrolix.secret.main.MainActivity;
import com.elrolix.secret.testing.AppProcess;
import com.elrolix.secret.widget.AccountHeaderView;
import com.elrolix.secret.widget.navigation.NavigationItemView;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The account screen and the drawer's account entries, with the app started as usual: rename,
 * change the PIN (then only the new one opens the space), log out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.karumi.dexter")
public class AccountActivityTest {

    /**
     * The action a dial pad starts when a typed PIN opens the space.
     */
    private static final String ACTION_MAIN = "com.elrolix.secret.action.MAIN";

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_CALL_LOG, Manifest.permission.WRITE_CONTACTS,
                Manifest.permission.CALL_PHONE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_CALL_LOG,
                Manifest.permission.READ_CONTACTS);
        // The guide is done: start puts the calculator alias in place as the launcher.
        Preferences.putBoolean(IntentConstants.KEY_SHOULD_SHOW_GUIDE, false);
        FakeLauncherManager.switchLauncher(app, false);
        AccountManager.updatePassword(app, 0, "2580");
        Preferences.putBoolean("key_is_account_init", true);
        // Waits until findByLevel returns the master with the encrypted 2580, so no test starts
        // from an unstored PIN.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Account master = AccountManager.findByLevel(app, 0);
                return master != null && master.password.equals(Account.encryptPassword(app, "2580"));
            }
        });
        // Holds the stored master account as the current one for the screens built in each test.
        AccountState.current = AccountManager.findByLevel(app, 0);
        AppProcess.markStarted();
    }

    @Test
    public void renamedAccountShowsInTheDrawer() {
        // MainActivity is built before the rename, so its drawer header already exists and has to
        // pick up the new name by itself.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
        account.findViewById(R.id.accountNameItem).performClick();
        // Idling lets the rename dialog show before ShadowAlertDialog is asked for it.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.inputET)).setText("Ann");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The header's first child is taken as the name TextView; the cast throws if that child is
        // not a TextView.
        final TextView name = (TextView) ((ViewGroup) find(main.getWindow().getDecorView(), AccountHeaderView.class)).getChildAt(0);
        // The wait requires both the drawer text and the stored userName to read Ann.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "Ann".equals(name.getText().toString())
                        && "Ann".equals(AccountManager.findByLevel(app, 0).userName);
            }
        });
    }

    @Test
    public void pinChangedFromTheAccountScreenUnlocksInsteadOfTheOld() {
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
        account.findViewById(R.id.changePINCodeItem).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent change = shadowOf(account).getNextStartedActivity();
        // The change intent must carry key_input_mode 4 and resolve to an activity alias whose
        // target is CalculatorActivity, which is why the test builds that activity with the intent
        // directly.
        assertEquals(4, change.getIntExtra("key_input_mode", 0));
        assertEquals(CalculatorActivity.class.getName(),
                app.getPackageManager().resolveActivity(change, 0).activityInfo.targetActivity);

        final CalculatorActivity pad = Robolectric.buildActivity(CalculatorActivity.class, change).setup().get();
        // The same new PIN is typed twice; the wait below then needs the pad to finish and the
        // master password to equal the encrypted 1357.
        type(pad, "1357");
        type(pad, "1357");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return pad.isFinishing()
                        && AccountManager.findByLevel(app, 0).password.equals(Account.encryptPassword(app, "1357"));
            }
        });
        // The pad must finish with RESULT_OK for the account screen that started it.
        assertEquals(Activity.RESULT_OK, shadowOf(pad).getResultCode());

        CalculatorActivity old = Robolectric.buildActivity(CalculatorActivity.class).setup().get();
        type(old, "2580");
        // Drains every intent the old PIN started and fails if any carries ACTION_MAIN; an empty
        // queue passes.
        for (Intent i = shadowOf(old).getNextStartedActivity(); i != null; i = shadowOf(old).getNextStartedActivity()) {
            assertNotEquals(ACTION_MAIN, i.getAction());
        }
        // Each attempt gets its own pad, so intents recorded on the old one are not read here.
        CalculatorActivity fresh = Robolectric.buildActivity(CalculatorActivity.class).setup().get();
        type(fresh, "1357");
        assertEquals(ACTION_MAIN, shadowOf(fresh).getNextStartedActivity().getAction());
    }

    @Test
    public void drawerLogoutClearsASignedInUser() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The test's own sign-in through the login screen; the drawer then offers the logout.
        Map<String, String> profile = new HashMap<>();
        profile.put("uid", "u-42");
        profile.put("name", "Tester");
        // The profile is handed to UMShareAPI.signInForTest just before the OAuth call and cleared
        // with null right after it.
        UMShareAPI.signInForTest(profile);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // LoginActivity is passed as the listener, so the OAuth answer reaches the login screen
        // itself.
        UMShareAPI.get(login).doOauthVerify(login, SHARE_MEDIA.WEIXIN, login);
        UMShareAPI.signInForTest(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(LoginHelper.isLoggedIn(app));
        NavigationItemView logout = null;
        View header = find(main.getWindow().getDecorView(), AccountHeaderView.class);
        // After the header click, the logout entry is the NavigationItemView whose view id equals
        // the string resource third_logout. If none is found, logout stays null and the click
        // below throws.
        header.performClick();
        for (NavigationItemView item : items(main.getWindow().getDecorView(), new java.util.ArrayList<NavigationItemView>())) {
            if (item.getId() == R.string.third_logout) {
                logout = item;
            }
        }
        logout.performClick();
        // Idles so the confirmation dialog shows; its positive button is then pressed and the
        // looper idled again so the logout completes before the check.
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(LoginHelper.isLoggedIn(app));
    }

    /**
     * Collects every NavigationItemView under view in depth-first order, without looking inside
     * one it has already added.
     */
    private static java.util.List<NavigationItemView> items(View view, java.util.List<NavigationItemView> out) {
        if (view instanceof NavigationItemView) {
            out.add((NavigationItemView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                items(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    /**
     * Depth-first search returning the first view that is an instance of type, the root included,
     * or null when none is.
     */
    private static View find(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Presses the digits and then the call key on the dial pad.
     */
    private static void type(CalculatorActivity activity, String digits) {
        // The cast is needed because find returns a plain View; a pad without a DialView would
        // fail here.
        DialView dialView = (DialView) find(activity.getWindow().getDecorView(), DialView.class);
        for (char c : digits.toCharArray()) {
            dialView.onKeyPressed(KeyboardListener.KeyboardType.T9, String.valueOf(c));
        }
        dialView.onCallClicked();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Checks the condition before the first idle, then sleeps 20 ms and idles the main looper
     * between checks, for up to 20 seconds. Exceptions from the condition come back as an
     * AssertionError.
     */
    private static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 20000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("condition not met in time");
                }
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
