package com.elrolix.secret.payment.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elrolix.secret.base.preference.Preferences;
import com.elrolix.secret.calculator.R;
import com.elrolix.secret.testing.AppProcess;
import com.elrolix.secret.common.utils.PathProvider;
import com.elrolix.secret.payment.billing.MembershipConfig;
import com.elrolix.secret.server.ApiServer;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;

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
        long end = System.currentTimeMillis() + 5000;
        while ((progress.getVisibility() == View.VISIBLE || plans.getAdapter() == null)
                && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        assertEquals(View.GONE, progress.getVisibility());
        assertEquals("/membershipPayInfo", server.requests().get(0).get("_path"));
        assertEquals(3, plans.getAdapter().getItemCount());
        List<MembershipConfig.MemberLevel> sellable = MembershipConfig.getSellableLevels(activity);
        assertEquals(18.8f, sellable.get(2).price, 0.001f);
        screen.pause().stop().destroy();
    }
}
