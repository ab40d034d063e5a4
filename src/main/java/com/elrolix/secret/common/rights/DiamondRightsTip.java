/*
 * Membership prompt for the advanced feature, requiring the diamond level. Its second line shows
 * diamond prices, and eligibility uses the same unexpired experience-or-level rule as the other
 * prompts, with diamond as the bar.
 */
package com.elrolix.secret.common.rights;

import android.content.Context;

import com.elrolix.secret.base.preference.Preferences;
import com.elrolix.secret.calculator.R;
import com.elrolix.secret.common.rights.RightChecker.RightType;
import com.elrolix.secret.common.service.ServiceRegistry;
import com.elrolix.secret.common.utils.Membership.RightInfo;
import com.elrolix.secret.common.utils.Membership.VipType;

class DiamondRightsTip extends BaseRightsTip {

	public DiamondRightsTip(Context context) {
		super(context);
	}

	@Override
	public boolean isEligible(Context context, RightInfo rightInfo, RightType rightType) {
		// The experience level, or any level whose value is at least diamond, qualifies
		// if not expired. rightType is not consulted.
		return (rightInfo.rightLevel == VipType.VIP_TYPE_EXPERIENCE || rightInfo.rightLevel.getValue() >= VipType.VIP_TYPE_DIAMOND.getValue()) && !rightInfo.expired;
	}

	@Override
	protected String getSecondLine() {
		int cnyPrice = ServiceRegistry.getPay().getCnyPrice(context, getVipType());
		int usdPrice = ServiceRegistry.getPay().getUsdPrice(context, getVipType());
		// Uses the diamond price string, with both prices looked up for getVipType().
		return context.getString(R.string.join_membership_diamond, cnyPrice, usdPrice);
	}

	@Override
	public void applyRights(Context context, RightInfo rightInfo) {
		// applyRights only clears the dial-key-mark preference when the user does not qualify; it
		// never sets it back to true, so a qualifying user's current value is left as it is.
		boolean eligible = isEligible(context, rightInfo, RightType.ADVANCE);
		if (!eligible) {
			Preferences.putBoolean(context.getString(R.string.nt_dial_key_mark_enable), false);
		}
	}

	@Override
	protected VipType getVipType() {
		return VipType.VIP_TYPE_DIAMOND;
	}


	@Override
	protected String getTitle() {
		return context.getString(R.string.rights_advance_title);
	}
}
