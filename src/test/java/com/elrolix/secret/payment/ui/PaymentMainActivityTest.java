/*
 * Builds the membership purchase screen against an ApiServer and checks two paths. The first loads
 * the plans the server sells; the second pays for the first plan through a BCPay answer preset to
 * success. Both tests poll the main looper for up to 20 seconds, because the plan list and the
 * payment answer arrive after the screen is set up. setUp only marks the process started, starts
 * the server and points the server URL preference at it. The payment test adds a saved QQ login of
 * its own.
 */
package com.elrolix.secret.payment.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elrolix.secret.base.preference.Preferences;
import com.elrolix.secret.calculator.R;
import com.elrolix.secret.testing.AppProcess;
import com.elrolix.secret.common.utils.PathProvider;
import com.elrolix.secret.payment.billing.MembershipConfig;
import com.elrolix.secret.login.LoginHelper;
import com.elrolix.secret.server.ApiServer;
import com.umeng.socialize.bean.SHARE_MEDIA;

import cn.beecloud.BCPay;
import cn.beecloud.entity.BCPayResult;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PaymentMainActivityTest {

    private Application app;
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppProcess.markStarted();
        server = new ApiServer();
        Preferences.putString(PathProvider.SERVER_URL_KEY, server.baseUrl());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void showsThePlansTheServerSells() throws Exception {
        ActivityController<PaymentMainActivity> screen = Robolectric.buildActivity(PaymentMainActivity.class).setup();
        PaymentMainActivity activity = screen.get();
        View progress = activity.findViewById(R.id.progressBarLL);
        RecyclerView plans = (RecyclerView) activity.findViewById(R.id.memberRecyclerView);
        long end = System.currentTimeMillis() + 20000;
        // The wait ends only once the progress view has left VISIBLE and the list has an adapter,
        // the two signs that the plans have loaded.
        while ((progress.getVisibility() == View.VISIBLE || plans.getAdapter() == null)
                && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        assertEquals(View.GONE, progress.getVisibility());
        assertEquals("/membershipPayInfo", server.requests().get(0).get("_path"));
        // Three plans are shown, and the third in MembershipConfig's sellable list must keep its
        // fractional price of 18.8.
        assertEquals(3, plans.getAdapter().getItemCount());
        List<MembershipConfig.MemberLevel> sellable = MembershipConfig.getSellableLevels(activity);
        assertEquals(18.8f, sellable.get(2).price, 0.001f);
        screen.pause().stop().destroy();
    }

    @Test
    public void payingAPlanAtAFractionalPriceBillsItInFen() throws Exception {
        LoginHelper.saveLogin(app, SHARE_MEDIA.QQ, "uid-1", "Ann", "", "");
        // Sets the result of the next BCPay payment to success before the screen exists, so the
        // payment made later in this test gets it.
        BCPay.answerNextForTest(BCPayResult.RESULT_SUCCESS);
        PaymentMainActivity activity = Robolectric.buildActivity(PaymentMainActivity.class).setup().get();

        activity.findViewById(R.id.upgradeBtn).performClick();
        Intent success = null;
        long end = System.currentTimeMillis() + 20000;
        // The pay dialog appears some time after the tap, so each round looks for it and presses
        // its confirm button while it is showing. If no activity starts within 20 seconds, success
        // stays null and the assertion after the loop throws.
        while (success == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Dialog payDialog = ShadowDialog.getLatestDialog();
            if (payDialog != null && payDialog.isShowing()) {
                payDialog.findViewById(R.id.confirmPayBtn).performClick();
            }
            Thread.sleep(10);
            success = shadowOf(activity).getNextStartedActivity();
        }

        // The first plan sold is 6.5 a month: 650 fen, shown back as 6.5.
        assertEquals(PaySuccessActivity.class.getName(), success.getComponent().getClassName());
        assertEquals("¥6.5", success.getStringExtra("pay_amount"));
    }
}
