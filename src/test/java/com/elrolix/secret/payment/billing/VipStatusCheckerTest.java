/*
 * Runs VipStatusChecker against an ApiServer started for each test, with the app's server URL
 * preference pointed at it and a QQ login for uid-1 saved. The test expects three things: the
 * status check answers through onVipSuccess, the first recorded request is /checkVipStatus
 * carrying that uid, and the membership stays at VIP_TYPE_FREE. The main looper is pumped for up
 * to 20 seconds so the callback can arrive.
 */
package com.elrolix.secret.payment.billing;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.elrolix.secret.base.preference.Preferences;
import com.elrolix.secret.common.utils.PathProvider;
import com.elrolix.secret.common.utils.Membership;
import com.elrolix.secret.login.LoginHelper;
import com.elrolix.secret.server.ApiServer;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VipStatusCheckerTest {

    private Application app;
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new ApiServer();
        // Stored before any check runs, so requests built from SERVER_URL_KEY go to this test's
        // server.
        Preferences.putString(PathProvider.SERVER_URL_KEY, server.baseUrl());
        LoginHelper.saveLogin(app, SHARE_MEDIA.QQ, "uid-1", "Ann", "", "");
    }

    @After
    public void tearDown() {
        // Stops the server after each test; setUp starts a new one, so recorded requests never
        // carry over between tests.
        server.stop();
    }

    @Test
    public void restoreFindsNoMembershipOnTheServer() throws Exception {
        final String[] outcome = {null};
        VipStatusChecker.checkVipStatus(app, false, new VipStatusChecker.VipStatusCallback() {
            public void onVipSuccess() {
                outcome[0] = "answered";
            }

            public void onVipFailure(String errorMessage) {
                outcome[0] = "failed: " + errorMessage;
            }
        });
        long end = System.currentTimeMillis() + 20000;
        while (outcome[0] == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        assertEquals("answered", outcome[0]);
        // Each recorded request is a map holding its path under _path next to its parameters, here
        // the uid from the saved login.
        assertEquals("/checkVipStatus", server.requests().get(0).get("_path"));
        assertEquals("uid-1", server.requests().get(0).get("uid"));
        assertEquals(Membership.VipType.VIP_TYPE_FREE, Membership.getRightInfo().rightLevel);
    }
}
