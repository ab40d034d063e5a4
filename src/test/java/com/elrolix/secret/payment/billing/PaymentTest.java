/*
 * Starts a payment through the WX_APP channel and checks that it ends in onFailure. It also checks
 * that no last order info is left, the membership stays at VIP_TYPE_FREE and AUTO_BACKUP stays
 * ungranted. The callback records its outcome in a one-element array, and the test pumps the main
 * looper until an outcome appears or 20 seconds pass.
 */
package com.elrolix.secret.payment.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import cn.beecloud.entity.BCReqParams;

import com.elrolix.secret.common.rights.RightChecker;
import com.elrolix.secret.common.utils.Membership;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void payIsAnsweredUnpaidAndTheRightStaysLocked() throws Exception {
        // A one-element array lets the anonymous callback write a result, since a captured local
        // must be effectively final.
        final String[] outcome = {null};
        Payment.pay(app, BCReqParams.BCChannelTypes.WX_APP, 51, "Calculator-VIP", 360, null,
                new Payment.PaymentCallback() {
                    public void onSuccess(int billFee, int rightLevel) {
                        outcome[0] = "paid";
                    }

                    public void onFailure(int errorCode, String detailInfo) {
                        outcome[0] = "failed";
                    }

                    // onPending records nothing, so the wait below keeps going until a final
                    // answer arrives.
                    public void onPending() {
                    }

                    public void onCancel() {
                        outcome[0] = "cancelled";
                    }
                });
        long end = System.currentTimeMillis() + 20000;
        // If nothing answers within 20 seconds the loop ends with outcome still null and the first
        // assertion fails.
        while (outcome[0] == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        assertEquals("failed", outcome[0]);
        assertEquals("", Payment.getLastOrderInfo());
        assertEquals(Membership.VipType.VIP_TYPE_FREE, Membership.getRightInfo().rightLevel);
        assertFalse(RightChecker.isGranted(app, RightChecker.RightType.AUTO_BACKUP));
    }
}
