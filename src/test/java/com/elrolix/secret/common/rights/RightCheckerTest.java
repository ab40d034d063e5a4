/*
 * Checks RightChecker.isGranted against membership saved with Membership.updateRightInfo, with
 * stub vault and pay services registered so the storage right has a known file count and limit.
 * setUp clears the saved membership, leaving a free member, and tearDown clears it and both stubs
 * again. The member helper saves a level with an expiry relative to now, so a negative offset
 * yields an already expired membership. The tests then step through levels, expiry and file
 * counts.
 */
package com.elrolix.secret.common.rights;

import android.app.Application;
import android.content.Context;

import com.elrolix.secret.base.util.AppHelper;
import com.elrolix.secret.common.service.PayService;
import com.elrolix.secret.common.service.ServiceRegistry;
import com.elrolix.secret.common.service.VaultService;
import com.elrolix.secret.common.utils.Membership;
import com.elrolix.secret.common.utils.Membership.VipType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The rights gates as the screens reach them: RightChecker.isGranted over the saved membership.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RightCheckerTest {

    /**
     * Milliseconds in one day, used for expiry offsets.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;
    private Context context;
    /**
     * Read by the vault stub on every check, so a test can change it between calls without
     * registering again.
     */
    private int fileCount;

    @Before
    public void setUp() {
        AppHelper.init(RuntimeEnvironment.getApplication());
        context = RuntimeEnvironment.getApplication();
        Membership.clearRightInfo();
        // the vault holds fileCount files; a level's file limit is 50 per level value (free: 50)
        ServiceRegistry.register(ServiceRegistry.ServiceType.VAULT, new VaultService() {
            @Override
            public int getFileCount(Context ctx) {
                return fileCount;
            }

            @Override
            public int getUsedSize(Context ctx) {
                return 0;
            }
        });
        ServiceRegistry.register(ServiceRegistry.ServiceType.PAY, new PayService() {
            @Override
            public int getPrice(Context ctx, VipType vipType) {
                // Math.max(1, …) keeps the limit at 50 or more for a level value of zero or below.
                return 50 * Math.max(1, vipType.getValue());
            }

            @Override
            public int getDiscountPrice(Context ctx, VipType vipType) {
                return 0;
            }

            @Override
            public int getCnyPrice(Context ctx, VipType vipType) {
                return 0;
            }

            @Override
            public int getUsdPrice(Context ctx, VipType vipType) {
                return 0;
            }
        });
    }

    @After
    public void tearDown() {
        ServiceRegistry.register(ServiceRegistry.ServiceType.VAULT, null);
        ServiceRegistry.register(ServiceRegistry.ServiceType.PAY, null);
        Membership.clearRightInfo();
    }

    /**
     * Saves the JSON a server reply would carry: the level's value as rightLevel and now plus the
     * offset as expireTimestamp.
     */
    private void member(VipType level, long expiresInMillis) {
        Membership.updateRightInfo("{\"rightLevel\":" + level.getValue()
                + ",\"expireTimestamp\":" + (System.currentTimeMillis() + expiresInMillis) + "}");
    }

    @Test
    public void freeMemberIsRefused() {
        assertFalse(RightChecker.isGranted(context, RightChecker.RightType.FAKE));
        assertFalse(RightChecker.isGranted(context, RightChecker.RightType.ADVANCE));
    }

    @Test
    public void normalMemberGetsFakeUntilExpiry() {
        member(VipType.VIP_TYPE_NORMAL, 10 * DAY);
        assertTrue(RightChecker.isGranted(context, RightChecker.RightType.FAKE));

        member(VipType.VIP_TYPE_NORMAL, -DAY);
        // No "expired" field was given; updateRightInfo derives it from the timestamp lying a day
        // in the past.
        assertTrue(Membership.getRightInfo().expired);
        assertFalse(RightChecker.isGranted(context, RightChecker.RightType.FAKE));
    }

    @Test
    public void serverSaysExpired() {
        // An explicit expired flag with no timestamp is enough to refuse BREAK_IN even at
        // rightLevel 2.
        Membership.updateRightInfo("{\"rightLevel\":2,\"expired\":true}");
        assertFalse(RightChecker.isGranted(context, RightChecker.RightType.BREAK_IN));
    }

    @Test
    public void mulUnlockNeedsPlatinum() {
        member(VipType.VIP_TYPE_NORMAL, 10 * DAY);
        assertFalse(RightChecker.isGranted(context, RightChecker.RightType.MUL_UNLOCK));
        member(VipType.VIP_TYPE_PLATINUM, 10 * DAY);
        assertTrue(RightChecker.isGranted(context, RightChecker.RightType.MUL_UNLOCK));
    }

    @Test
    public void storageFollowsFileQuota() {
        fileCount = 49;
        // 49 files are below the free limit of 50 and granted; 50 reaches it and is refused, so
        // the count must stay strictly below the limit.
        assertTrue(RightChecker.isGranted(context, RightChecker.RightType.STORAGE));
        fileCount = 50;
        assertFalse(RightChecker.isGranted(context, RightChecker.RightType.STORAGE));

        member(VipType.VIP_TYPE_NORMAL, 10 * DAY);
        // The same 50 files pass once NORMAL is saved, so NORMAL's limit is above 50.
        assertTrue(RightChecker.isGranted(context, RightChecker.RightType.STORAGE));

        // an expired trial falls back to the free limit
        member(VipType.VIP_TYPE_EXPERIENCE, -DAY);
        // With 50 files still in the vault, the fallback free limit refuses again.
        assertFalse(RightChecker.isGranted(context, RightChecker.RightType.STORAGE));
    }
}
