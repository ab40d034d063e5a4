package com.elrolix.secret.payment.service;

import android.content.Context;

import com.elrolix.secret.common.service.PayService;
import com.elrolix.secret.common.utils.Membership;
import com.elrolix.secret.payment.billing.MembershipConfig;

import java.util.List;

/**
 * Looks up values in the pay levels by matching the VIP type's value against each level's
 * rightLevel.
 */
public class MemberQuotaLookup implements PayService {

    @Override
    public int getPrice(Context context, Membership.VipType vipType) {
        List<MembershipConfig.MemberLevel> levels = MembershipConfig.getPayLevels(context);
        for (MembershipConfig.MemberLevel level : levels) {
            if (vipType.getValue() == level.rightLevel) {
                return level.maxCount;
            }
        }
        // No matching level yields 0.
        return 0;
    }

    @Override
    public int getDiscountPrice(Context context, Membership.VipType vipType) {
        List<MembershipConfig.MemberLevel> levels = MembershipConfig.getPayLevels(context);
        for (MembershipConfig.MemberLevel level : levels) {
            if (vipType.getValue() == level.rightLevel) {
                return level.maxCloudSize;
            }
        }
        // No matching level yields 0 here as well.
        return 0;
    }
}
