/*
 * Opens the membership tip screen as a signed-in user, taps the free-trial button and checks that
 * the server refuses the trial. Before the screen is built, setUp does four things: it marks the
 * app process as started, starts an ApiServer, points the server URL preference at it and saves a
 * QQ login. The test waits up to 20 seconds for an alert dialog, which is how the refusal is
 * expected to appear. It then checks the request path and that the membership level is still free.
 */
package com.elrolix.secret.payment.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.elrolix.secret.base.preference.Preferences;
import com.elrolix.secret.calculator.R;
import com.elrolix.secret.testing.AppProcess;
import com.elrolix.secret.common.utils.PathProvider;
import com.elrolix.secret.common.utils.Membership;
import com.elrolix.secret.login.LoginHelper;
import com.elrolix.secret.server.ApiServer;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MemberTipActivityTest {

    private Application app;
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppProcess.markStarted();
        server = new ApiServer();
        Preferences.putString(PathProvider.SERVER_URL_KEY, server.baseUrl());
        LoginHelper.saveLogin(app, SHARE_MEDIA.QQ, "uid-1", "Ann", "", "");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void trialRequestIsRefusedAndNothingIsGranted() throws Exception {
        ActivityController<MemberTipActivity> screen = Robolectric.buildActivity(MemberTipActivity.class).setup();
        MemberTipActivity activity = screen.get();

        activity.findViewById(R.id.freeBtn).performClick();
        long end = System.currentTimeMillis() + 20000;
        // getLatestAlertDialog stays null until an alert is shown, so the loop ends on the first
        // dialog or at the timeout.
        while (ShadowAlertDialog.getLatestAlertDialog() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        assertNotNull("the refusal is shown", ShadowAlertDialog.getLatestAlertDialog());
        // The last recorded request is checked, so any requests the screen sends before the tap do
        // not affect the assertion.
        assertEquals("/requestExperienceVip", server.requests().get(server.requests().size() - 1).get("_path"));
        assertEquals(Membership.VipType.VIP_TYPE_FREE, Membership.getRightInfo().rightLevel);
        // Takes the activity through pause, stop and destroy so it is torn down before the next
        // test.
        screen.pause().stop().destroy();
    }
}
