/*
 * End-to-end Robolectric test of intruder capture. setUp saves PIN 1357 as the lock type, turns
 * off the break-in tip preference and grants camera and storage. The test types the wrong PIN 2468
 * three times on UnlockActivity, waits until BreakInRecords holds a record, and checks that its
 * photo file is non-empty. It then saves a normal VIP right, sets a Picasso singleton and opens
 * BreakInActivity to count the rows in its list.
 */
package com.elrolix.secret.breakin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.elrolix.secret.applock.TestApps;
import com.elrolix.secret.base.preference.Preferences;
import com.elrolix.secret.breakin.data.BreakInRecords;
import com.elrolix.secret.breakin.ui.BreakInActivity;
import com.elrolix.secret.calculator.R;
import com.elrolix.secret.common.utils.IntentConstants;
import com.elrolix.secret.common.utils.Membership;
import com.elrolix.secret.unlock.PasswordHelper;
import com.elrolix.secret.unlock.UnlockActivity;
import com.squareup.picasso.Picasso;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Three wrong PINs with intruder capture on take a photo that becomes a break-in record, which the
 * break-in list shows to a member with the BREAK_IN right.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BreakInTest {

    private Context ctx;

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        TestApps.startApp();
        // The PIN is both saved and set as the lock type, so UnlockActivity checks typed PINs
        // against 1357.
        PasswordHelper.savePassword(ctx, IntentConstants.PASSWORD_TYPE_PIN, "1357");
        PasswordHelper.setLockType(ctx, IntentConstants.PASSWORD_TYPE_PIN);
        // what BreakInGuideActivity does once the user turns capture on
        Preferences.putBoolean(IntentConstants.KEY_SHOW_BREAKIN_TIP, false);
        // Camera and storage are granted up front so the capture can take and save its photo
        // without a permission prompt.
        shadowOf((Application) ctx).grantPermissions("android.permission.CAMERA",
                "android.permission.WRITE_EXTERNAL_STORAGE");
    }

    @Test
    public void wrongPinsLeaveARecordWithPhotoShownToMembers() {
        UnlockActivity unlock = Robolectric.buildActivity(UnlockActivity.class).setup().get();
        for (int i = 0; i < 3; i++) {
            TestApps.typePin(unlock.getWindow().getDecorView(), "2468", true);
            // Three seconds of main-looper time pass after each wrong PIN, so any delayed handling
            // of one attempt runs before the next is typed.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        }
        // The record is written asynchronously, so the test polls until the list is non-empty.
        TestApps.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !BreakInRecords.loadRecords(ctx).isEmpty();
            }
        });
        List<BreakInRecords.BreakInRecord> records = BreakInRecords.loadRecords(ctx);
        // Three wrong tries must produce exactly one record, not one per attempt.
        assertEquals(1, records.size());
        // A non-empty file shows that a photo was actually written, not just a path stored.
        assertTrue(new File(records.get(0).picPath).length() > 0);

        // Saving a right level of VIP_TYPE_NORMAL lets BreakInActivity treat the user as a member
        // who may see the records.
        Membership.RightInfo member = new Membership.RightInfo();
        member.rightLevel = Membership.VipType.VIP_TYPE_NORMAL;
        Membership.saveRightInfo(member);
        try { // what Picasso's own provider does at app start
            Picasso.setSingletonInstance(new Picasso.Builder(ctx).build());
        } catch (IllegalStateException alreadySet) {
            // set by an earlier test in this process
        }
        BreakInActivity list = Robolectric.buildActivity(BreakInActivity.class).setup().get();
        // Two seconds of idle time let the list load its records before the adapter is counted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        RecyclerView recycler = (RecyclerView) list.findViewById(R.id.recyclerView);
        assertEquals(1, recycler.getAdapter().getItemCount());
    }
}
