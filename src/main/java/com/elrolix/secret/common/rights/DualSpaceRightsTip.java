/*
 * Membership prompt for the dual space feature at the diamond level. Its eligibility rule and
 * price line match the diamond prompt. applyRights pushes a state to the dual service on every
 * call.
 */
package com.elrolix.secret.common.rights;

import android.content.Context;

import com.elrolix.secret.calculator.R;
import com.elrolix.secret.common.rights.RightChecker.RightType;
import com.elrolix.secret.common.service.ServiceRegistry;
import com.elrolix.secret.common.utils.Membership.RightInfo;
import com.elrolix.secret.common.utils.Membership.VipType;

class DualSpaceRightsTip extends BaseRightsTip {

	public DualSpaceRightsTip(Context context) {
		super(context);
	}

	@Override
	public boolean isEligible(Context context, RightInfo rightInfo, RightType rightType) {
		return (rightInfo.rightLevel == VipType.VIP_TYPE_EXPERIENCE || rightInfo.rightLevel.getValue() >= VipType.VIP_TYPE_DIAMOND.getValue()) && !rightInfo.expired;
	}

	@Override
	protected String getSecondLine() {
		int cnyPrice = ServiceRegistry.getPay().getCnyPrice(context, getVipType());
		int usdPrice = ServiceRegistry.getPay().getUsdPrice(context, getVipType());
		return context.getString(R.string.join_membership_diamond, cnyPrice, usdPrice);
	}

	@Override
	public void applyRights(Context context, RightInfo rightInfo) {
		boolean eligible = isEligible(context, rightInfo, RightType.DUAL_SPACE);
		// The service receives the negation of eligibility, e.g. an expired diamond user yields
		// setEnabled(context, true); unlike the preference-based prompts, it writes in both
		// directions.
		ServiceRegistry.getDual().setEnabled(context, !eligible);
	}

	@Override
	protected VipType getVipType() {
		return VipType.VIP_TYPE_DIAMOND;
	}


	@Override
	protected String getTitle() {
		return context.getString(R.string.rights_dual_space_title);
	}
}
