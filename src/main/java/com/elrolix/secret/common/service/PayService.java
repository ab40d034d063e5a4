package com.elrolix.secret.common.service;

import android.content.Context;

import com.elrolix.secret.common.utils.Membership;

public interface PayService extends AppService {
    /**
     * StorageRight also reads this value as a tier's file limit.
     */
    int getPrice(Context ctx, Membership.VipType vipType);

    int getDiscountPrice(Context ctx, Membership.VipType vipType);

    /**
     * The level's monthly price in yuan, and in US dollars, as the rights tips show them.
     */
    int getCnyPrice(Context ctx, Membership.VipType vipType);

    int getUsdPrice(Context ctx, Membership.VipType vipType);
}
