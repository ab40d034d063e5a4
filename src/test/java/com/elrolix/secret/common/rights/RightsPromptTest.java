package com.elrolix.secret.common.rights;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.elrolix.secret.base.util.AppHelper;
import com.elrolix.secret.common.service.PayService;
import com.elrolix.secret.common.service.ServiceRegistry;
import com.elrolix.secret.common.ui.ToolbarActivity;
import com.elrolix.secret.common.utils.Membership;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * A refused right shows the upgrade dialog; confirming opens payment for the tier, and only a
 * paid (RESULT_OK) return grants; a cancelled payment refuses.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RightsPromptTest {

    /** A page that opts out of the relaunch after a process restart. */
    public static class Host extends ToolbarActivity {
        @Override
        protected boolean restartAfterCrash() {
            return false;
        }
    }

    private final StringBuilder outcome = new StringBuilder();

    @After
    public void tearDown() {
        ServiceRegistry.register(ServiceRegistry.ServiceType.PAY, null);
        Membership.clearRightInfo();
    }

    @Test
    public void expiredMemberIsSentToPaymentAndRefusedWhenNotPaid() {
        AppHelper.init(RuntimeEnvironment.getApplication());
        ServiceRegistry.register(ServiceRegistry.ServiceType.PAY, new PayService() {
            public int getPrice(Context ctx, Membership.VipType t) { return 0; }
            public int getDiscountPrice(Context ctx, Membership.VipType t) { return 0; }
            public int getCnyPrice(Context ctx, Membership.VipType t) { return 12; }
            public int getUsdPrice(Context ctx, Membership.VipType t) { return 2; }
        });
        Membership.updateRightInfo("{\"rightLevel\":2,\"expired\":true}");
        ToolbarActivity host = Robolectric.buildActivity(Host.class).setup().get();

        RightChecker.checkOrPrompt(host, RightChecker.RightType.BREAK_IN, new RightChecker.RightCallback() {
            public void onGranted() { outcome.append("granted"); }
            public void onDenied() { outcome.append("denied"); }
        });
        assertEquals("", outcome.toString());
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals("com.elrolix.secret.action.PaymentMainActivity", started.intent.getAction());
        assertEquals(100, started.requestCode);
        // NORMAL tier = first plan of the payment gallery
        assertEquals(0, started.intent.getIntExtra("rightLevel", -1));

        shadowOf(host).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        assertEquals("denied", outcome.toString());
    }
}
