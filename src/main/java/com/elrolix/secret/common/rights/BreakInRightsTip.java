/*
 * Membership prompt for the break-in feature, requiring the normal VIP level. A user is eligible
 * with an unexpired experience level or any unexpired level whose value reaches normal. The second
 * line shows the normal level's CNY and USD prices from the pay service.
 */
package com.elrolix.secret.common.rights;

import android.content.Context;

import com.elrolix.secret.calculator.R;
import com.elrolix.secret.common.rights.RightChecker.RightType;
import com.elrolix.secret.common.service.ServiceRegistry;
import com.elrolix.secret.common.utils.Membership.RightInfo;
import com.elrolix.secret.common.utils.Membership.VipType;

class BreakInRightsTip extends BaseRightsTip {

	public BreakInRightsTip(Context context) {
		super(context);
	}

	@Override
	public boolean isEligible(Context context, RightInfo rightInfo, RightType rightType) {
		// An expired right fails whatever the level.
		return (rightInfo.rightLevel == VipType.VIP_TYPE_EXPERIENCE || rightInfo.rightLevel.getValue() >= VipType.VIP_TYPE_NORMAL.getValue()) && !rightInfo.expired;
	}

	@Override
	protected String getSecondLine() {
		int cnyPrice = ServiceRegistry.getPay().getCnyPrice(context, getVipType());
		int usdPrice = ServiceRegistry.getPay().getUsdPrice(context, getVipType());
		return context.getString(R.string.join_membership_vip, cnyPrice, usdPrice);
	}

	@Override
	protected VipType getVipType() {
		return VipType.VIP_TYPE_NORMAL;
	}

	@Override
	protected String getTitle() {
		return context.getString(R.string.rights_breakin_title);
	}
}
