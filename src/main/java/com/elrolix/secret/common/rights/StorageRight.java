/*
 * Limits how many files the vault may hold by membership level. isEligible compares the vault's
 * file count with the limit that PayService.getPrice returns for the user's level. getVipType
 * picks the level to suggest in the upgrade tip, and getFirstLine and getSecondLine then name and
 * price that level.
 */
package com.elrolix.secret.common.rights;

import android.content.Context;

import com.elrolix.secret.calculator.R;
import com.elrolix.secret.common.service.ServiceRegistry;
import com.elrolix.secret.common.utils.Membership;

/**
 * Storage right
 */
class StorageRight extends BaseRightsTip {
    public StorageRight(Context ctx) {
        super(ctx);
    }

    @Override
    public boolean isEligible(Context ctx, Membership.RightInfo info, RightChecker.RightType type) {
        // A live experience membership has no limit; an expired one is checked against the free
        // level's limit.
        if (info.rightLevel == Membership.VipType.VIP_TYPE_EXPERIENCE && !info.expired) {
            return true;
        }

        Membership.VipType rightLevel;
        if (info.rightLevel == Membership.VipType.VIP_TYPE_EXPERIENCE) {
            rightLevel = Membership.VipType.VIP_TYPE_FREE;
        } else {
            rightLevel = info.rightLevel;
        }

        boolean canStore = true;
        // if the file count reach the max, then cant store
        int count = ServiceRegistry.getVault().getFileCount(context);
        int max = ServiceRegistry.getPay().getPrice(context, rightLevel);
        // Reaching the limit exactly already blocks storing: with a limit of 100 and 100 files
        // stored, no more can be added.
        if (count >= max) {
            canStore = false;
        }
        return canStore;
    }

    @Override
    protected String getSecondLine() {
        Membership.VipType vipType = getVipType();
        int cnyPrice = ServiceRegistry.getPay().getCnyPrice(context, vipType);
        int usdPrice = ServiceRegistry.getPay().getUsdPrice(context, vipType);
        return context.getString(getDescriptionResId(vipType), cnyPrice, usdPrice);
    }

    private int getDescriptionResId(Membership.VipType vipType) {
        if (vipType == Membership.VipType.VIP_TYPE_NORMAL) {
            return R.string.join_membership_vip;
        } else if (vipType == Membership.VipType.VIP_TYPE_PLATINUM) {
            return R.string.join_membership_platina;
        } else if (vipType == Membership.VipType.VIP_TYPE_DIAMOND) {
            return R.string.join_membership_diamond;
        }
        // getVipType only yields the three levels above, so getSecondLine never receives this 0
        // fallback.
        return 0;
    }

    @Override
    protected String getFirstLine() {
        return context.getString(R.string.join_membership_first_line_storage, getVipType().getName(context));
    }

    @Override
    protected Membership.VipType getVipType() {
        int fileCount = ServiceRegistry.getVault().getFileCount(context);
        Membership.VipType tip = Membership.VipType.VIP_TYPE_NORMAL;
        Membership.VipType[] all = new Membership.VipType[]{
                Membership.VipType.VIP_TYPE_DIAMOND,
                Membership.VipType.VIP_TYPE_PLATINUM,
                Membership.VipType.VIP_TYPE_NORMAL
        };
        // Later matches overwrite earlier ones, so the result is the first of Normal, Platinum,
        // Diamond whose limit is above the file count. For example, with limits 50, 200 and 1000
        // and 120 files, it returns Platinum. If no limit is above the count, Normal stays.
        for (int i = 0; i < all.length; i++) {
            int price = ServiceRegistry.getPay().getPrice(context, all[i]);
            if (fileCount < price) {
                tip = all[i];
            }
        }
        return tip;
    }

    @Override
    protected String getTitle() {
        return context.getString(R.string.rights_storage_title);
    }
}
