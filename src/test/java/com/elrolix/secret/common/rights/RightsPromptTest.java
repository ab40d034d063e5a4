/*
 * Runs RightChecker.checkOrPrompt and an import on a Robolectric-built Host page and inspects the
 * dialogs and activity starts that follow. The first test saves an expired membership and clicks
 * the dialog's positive button. It then finds the payment activity started for a result and feeds
 * back a cancelled result to see which callback answers. The second test saves server plans whose
 * free file limit is zero, registers the app's own pay and vault services, and reads the price
 * line of the dialog an import raises. tearDown removes both service registrations and the saved
 * membership.
 */
package com.elrolix.secret.common.rights;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.elrolix.secret.base.util.AppHelper;
import com.elrolix.secret.calculator.R;
import com.elrolix.secret.common.service.PayService;
import com.elrolix.secret.common.service.ServiceRegistry;
import com.elrolix.secret.common.ui.ToolbarActivity;
import com.elrolix.secret.common.utils.Membership;
import com.elrolix.secret.payment.billing.MembershipConfig;
import com.elrolix.secret.payment.service.MemberQuotaLookup;
import com.elrolix.secret.server.ApiServer;
import com.elrolix.secret.vault.VaultTestSupport;
import com.elrolix.secret.vault.action.ImportAction;
import com.elrolix.secret.version.VersionCodeProvider;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity;

import java.util.Collections;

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

    /**
     * Records which RightCallback method ran; empty while the decision is still pending.
     */
    private final StringBuilder outcome = new StringBuilder();

    @After
    public void tearDown() {
        ServiceRegistry.register(ServiceRegistry.ServiceType.PAY, null);
        ServiceRegistry.register(ServiceRegistry.ServiceType.VAULT, null);
        Membership.clearRightInfo();
    }

    @Test
    public void expiredMemberIsSentToPaymentAndRefusedWhenNotPaid() {
        AppHelper.init(RuntimeEnvironment.getApplication());
        ServiceRegistry.register(ServiceRegistry.ServiceType.PAY, new PayService() {
            public int getPrice(Context ctx, Membership.VipType t) { return 0; }
            public int getDiscountPrice(Context ctx, Membership.VipType t) { return 0; }
            // Only the yuan and dollar prices are non-zero in this stub.
            public int getCnyPrice(Context ctx, Membership.VipType t) { return 12; }
            public int getUsdPrice(Context ctx, Membership.VipType t) { return 2; }
        });
        Membership.updateRightInfo("{\"rightLevel\":2,\"expired\":true}");
        ToolbarActivity host = Robolectric.buildActivity(Host.class).setup().get();

        RightChecker.checkOrPrompt(host, RightChecker.RightType.BREAK_IN, new RightChecker.RightCallback() {
            public void onGranted() { outcome.append("granted"); }
            public void onDenied() { outcome.append("denied"); }
        });
        // Neither callback runs synchronously: the answer waits for the dialog and then the
        // payment result.
        assertEquals("", outcome.toString());
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the click posted to the main thread, which includes starting the payment
        // activity.
        shadowOf(Looper.getMainLooper()).idle();

        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals("com.elrolix.secret.action.PaymentMainActivity", started.intent.getAction());
        // receiveResult below finds this start by its intent and delivers the result with request
        // code 100.
        assertEquals(100, started.requestCode);
        // NORMAL tier = first plan of the payment gallery
        assertEquals(0, started.intent.getIntExtra("rightLevel", -1));

        // RESULT_CANCELED turns into onDenied; only RESULT_OK would grant.
        shadowOf(host).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        assertEquals("denied", outcome.toString());
    }

    @Test
    public void fullVaultPromptShowsThePlansPrices() throws Exception {
        AppHelper.init(RuntimeEnvironment.getApplication());
        VaultTestSupport.setUpProvider();
        // The server's plan list, edited before it is saved so the limits and prices come from
        // these values.
        JSONObject plans = ApiServer.plans();
        // the free level's file limit is 0: the vault is full before the first import
        plans.getJSONObject("rightLevel0").getJSONObject("memberInfo").put("maxCount", 0);
        // Saves the plans under a payInfo key, the shape saveMemberInfo receives here.
        MembershipConfig.saveMemberInfo(new JSONObject().put("payInfo", plans).toString());
        // The app's own services, not stubs, so the prompt reads its limits and prices from the
        // saved plans.
        ServiceRegistry.register(ServiceRegistry.ServiceType.PAY, new MemberQuotaLookup());
        ServiceRegistry.register(ServiceRegistry.ServiceType.VAULT, new VersionCodeProvider());
        ToolbarActivity host = Robolectric.buildActivity(Host.class).setup().get();

        // Importing one file into a new album meets the zero file limit and raises the upgrade
        // dialog.
        new ImportAction(host, VaultTestSupport.createAlbum(host, "Trips", 0))
                .importFromStorage(Collections.singletonList("/sdcard/DCIM/beach.png"), null);
        // The price line shows whole yuan, 6.5 displayed as 7, and a missing dollar price as $0.
        TextView prices = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.secondLineTV);
        // the VIP plan costs 6.5 yuan a month and has no dollar price
        assertEquals("VIP: ¥7 / $0 a month", prices.getText().toString());
    }
}
