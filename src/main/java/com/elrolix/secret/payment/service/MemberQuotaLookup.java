/*
 * Answers PayService queries from the pay levels returned by MembershipConfig.getPayLevels. Every
 * lookup scans the levels for the first whose rightLevel equals the VIP type's value, and returns
 * 0 when none matches. The plain lookups return that level's maxCount or maxCloudSize. The
 * currency lookups share priceIn, which also requires the level's price unit to be one of the
 * given symbols or codes.
 */
package com.elrolix.secret.payment.service;

import android.content.Context;

import com.elrolix.secret.common.service.PayService;
import com.elrolix.secret.common.utils.Membership;
import com.elrolix.secret.payment.billing.MembershipConfig;

import java.util.List;

public class MemberQuotaLookup implements PayService {

    @Override
    public int getPrice(Context context, Membership.VipType vipType) {
        List<MembershipConfig.MemberLevel> levels = MembershipConfig.getPayLevels(context);
        for (MembershipConfig.MemberLevel level : levels) {
            // The first matching level wins, and its maxCount is what getPrice returns.
            if (vipType.getValue() == level.rightLevel) {
                return level.maxCount;
            }
        }
        return 0;
    }

    @Override
    public int getDiscountPrice(Context context, Membership.VipType vipType) {
        List<MembershipConfig.MemberLevel> levels = MembershipConfig.getPayLevels(context);
        for (MembershipConfig.MemberLevel level : levels) {
            if (vipType.getValue() == level.rightLevel) {
                // Here the first matching level's maxCloudSize is returned.
                return level.maxCloudSize;
            }
        }
        return 0;
    }

    /**
     * The level's price when its plans are priced in yuan, rounded to whole yuan; 0 otherwise.
     */
    @Override
    public int getCnyPrice(Context context, Membership.VipType vipType) {
        return priceIn(context, vipType, "¥", "￥", "元", "CNY", "RMB");
    }

    /**
     * The level's price when its plans are priced in US dollars, rounded to whole dollars; 0
     * otherwise.
     */
    @Override
    public int getUsdPrice(Context context, Membership.VipType vipType) {
        return priceIn(context, vipType, "$", "USD", "US$");
    }

    private static int priceIn(Context context, Membership.VipType vipType, String... units) {
        List<MembershipConfig.MemberLevel> levels = MembershipConfig.getPayLevels(context);
        // A null level list yields 0.
        if (levels == null) {
            return 0;
        }
        for (MembershipConfig.MemberLevel level : levels) {
            // A matching level with no price unit is passed over, and the scan goes on to later
            // levels.
            if (vipType.getValue() == level.rightLevel && level.priceUnit != null) {
                for (String unit : units) {
                    // The unit is trimmed and compared case-insensitively, so " usd " matches
                    // "USD", and a price of 9.5 returns Math.round(9.5) = 10. A unit in neither
                    // list, such as "EUR", ends in 0 unless a later level with the same rightLevel
                    // has a listed unit.
                    if (unit.equalsIgnoreCase(level.priceUnit.trim())) {
                        return Math.round(level.price);
                    }
                }
            }
        }
        return 0;
    }
}
