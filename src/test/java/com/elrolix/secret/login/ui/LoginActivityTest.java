/*
 * Robolectric tests of LoginActivity sign-in through UMShareAPI. The signInForTest hook decides
 * whether doOauthVerify yields a user. With no profile, nobody is signed in and the screen stays
 * open. With a profile, LoginHelper records the uid and account type, and the activity finishes
 * with RESULT_OK. logout then clears the user, leaving an empty uid.
 */
package com.elrolix.secret.login.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.elrolix.secret.base.util.AppHelper;
import com.elrolix.secret.dial.PhoneFixture;
import com.elrolix.secret.login.LoginHelper;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoginActivityTest {

    private LoginActivity activity;

    @Before
    public void setUp() throws Exception {
        AppHelper.init(RuntimeEnvironment.getApplication());
        PhoneFixture.enterThroughLauncher();
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Resetting the hook keeps one test's profile from signing in the next test.
        UMShareAPI.signInForTest(null);
    }

    @Test
    public void aCancelledSignInLeavesNobodySignedIn() {
        // The activity serves as both context and result listener. With no profile set, the
        // sign-in ends without a user.
        UMShareAPI.get(activity).doOauthVerify(activity, SHARE_MEDIA.WEIXIN, activity);
        // The sign-in result is delivered through the main looper, so it is idled before
        // asserting.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(LoginHelper.isLoggedIn(activity));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void logoutClearsTheUserOfATestSignIn() throws Exception {
        Map<String, String> profile = new HashMap<>();
        profile.put("uid", "u-42");
        profile.put("name", "Tester");
        UMShareAPI.signInForTest(profile);

        UMShareAPI.get(activity).doOauthVerify(activity, SHARE_MEDIA.WEIXIN, activity);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(LoginHelper.isLoggedIn(activity));
        assertEquals("u-42", LoginHelper.getUid());
        // Account type 1 is what this WEIXIN sign-in records.
        assertEquals(1, LoginHelper.getAccountType());
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());

        LoginHelper.logout(activity);

        assertFalse(LoginHelper.isLoggedIn(activity));
        assertEquals("", LoginHelper.getUid());
    }
}
