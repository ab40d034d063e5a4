package com.elrolix.secret.common.service;

import android.content.Context;

import com.elrolix.secret.common.utils.Membership;

public interface PayService extends AppService {
    /**
     * StorageRight also reads this value as a tier's file limit.
     */
    int getPrice(Context ctx, Membership.VipType vipType);

    int getDiscountPrice(Context ctx, Membership.VipType vipType);
}
