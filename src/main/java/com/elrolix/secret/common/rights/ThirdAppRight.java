/*
 * Gates third-party app management on the Diamond level. isEligible grants it to unexpired
 * experience memberships and to unexpired levels whose value is at least Diamond's. The upgrade
 * tip names Diamond with its yuan and dollar prices.
 */
package com.elrolix.secret.common.rights;

import android.content.Context;

import com.elrolix.secret.calculator.R;
import com.elrolix.secret.common.service.ServiceRegistry;
import com.elrolix.secret.common.utils.Membership;

class ThirdAppRight extends BaseRightsTip {
    public ThirdAppRight(Context ctx) {
        super(ctx);
    }

    @Override
    public boolean isEligible(Context ctx, Membership.RightInfo info, RightChecker.RightType type) {
        boolean eligible = false;
        if (info.rightLevel == Membership.VipType.VIP_TYPE_EXPERIENCE
                || info.rightLevel.getValue() >= Membership.VipType.VIP_TYPE_DIAMOND.getValue()) {
            // Expiry is checked for every level, so an expired Diamond or experience membership
            // both return false.
            if (!info.expired) {
                eligible = true;
            }
        }
        return eligible;
    }

    @Override
    protected String getSecondLine() {
        // Both prices are for Diamond: in yuan, then in US dollars.
        int cnyPrice = ServiceRegistry.getPay().getCnyPrice(context, getVipType());
        int usdPrice = ServiceRegistry.getPay().getUsdPrice(context, getVipType());
        return context.getString(R.string.join_membership_diamond, cnyPrice, usdPrice);
    }

    @Override
    protected Membership.VipType getVipType() {
        return Membership.VipType.VIP_TYPE_DIAMOND;
    }

    @Override
    protected String getTitle() {
        return context.getString(R.string.rights_third_app_title);
    }
}
