/*
 * Gates the multiple-unlock right on the Platinum level. isEligible decides access from the
 * membership info. applyRights switches three unlock preferences off when access is missing. The
 * upgrade tip names Platinum and shows its prices.
 */
package com.elrolix.secret.common.rights;

import android.content.Context;

import com.elrolix.secret.base.preference.Preferences;
import com.elrolix.secret.calculator.R;
import com.elrolix.secret.common.service.ServiceRegistry;
import com.elrolix.secret.common.utils.Membership;

class MulUnlockRight extends BaseRightsTip {

    public MulUnlockRight(Context ctx) {
        super(ctx);
    }

    @Override
    public boolean isEligible(Context ctx, Membership.RightInfo info, RightChecker.RightType type) {
        // Eligible only while not expired, and then either on an experience membership or at a
        // level whose value is at least Platinum's; an expired Platinum membership returns false.
        boolean canMulUnlock = false;
        if (info.rightLevel == Membership.VipType.VIP_TYPE_EXPERIENCE
                || info.rightLevel.getValue() >= Membership.VipType.VIP_TYPE_PLATINUM.getValue()) {
            if (!info.expired) {
                canMulUnlock = true;
            }
        }
        return canMulUnlock;
    }

    @Override
    protected String getSecondLine() {
        // Both prices are for Platinum: in yuan, then in US dollars.
        int cnyPrice = ServiceRegistry.getPay().getCnyPrice(context, getVipType());
        int usdPrice = ServiceRegistry.getPay().getUsdPrice(context, getVipType());
        return context.getString(R.string.join_membership_platina, cnyPrice, usdPrice);
    }

    @Override
    public void applyRights(Context ctx, Membership.RightInfo info) {
        boolean canMulUnlock = isEligible(ctx, info, RightChecker.RightType.MUL_UNLOCK);
        // Only ever turns the settings off; an eligible user's choices are left as they are, so a
        // lapsed membership loses the three unlock options the next time checkAll runs.
        if (!canMulUnlock) {
            // disable mul unlock
            Preferences.putBoolean(ctx.getString(R.string.nt_key_finger_unlock), false);
            Preferences.putBoolean(ctx.getString(R.string.nt_face_lock), false);
            Preferences.putBoolean(ctx.getString(R.string.nt_key_finger_unlock_space), false);
        }
    }

    @Override
    protected Membership.VipType getVipType() {
        return Membership.VipType.VIP_TYPE_PLATINUM;
    }

    @Override
    protected String getTitle() {
        return context.getString(R.string.rights_mul_unlock_title);
    }
}
