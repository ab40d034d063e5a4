/*
 * Membership prompt for the fake PIN feature at the normal VIP level, with the VIP price line and
 * the shared unexpired experience-or-level eligibility rule.
 */
package com.elrolix.secret.common.rights;

import android.content.Context;

import com.elrolix.secret.base.preference.Preferences;
import com.elrolix.secret.calculator.R;
import com.elrolix.secret.common.rights.RightChecker.RightType;
import com.elrolix.secret.common.service.ServiceRegistry;
import com.elrolix.secret.common.utils.Membership.RightInfo;
import com.elrolix.secret.common.utils.Membership.VipType;

class FakePinRightsTip extends BaseRightsTip {

	public FakePinRightsTip(Context context) {
		super(context);
	}

	@Override
	public boolean isEligible(Context context, RightInfo rightInfo, RightType rightType) {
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
	public void applyRights(Context context, RightInfo rightInfo) {
		boolean eligible = isEligible(context, rightInfo, RightType.FAKE);
		// The preference is written with the eligibility result on every call, so it becomes true
		// when the user qualifies and false when not, unlike the prompts that only clear their
		// setting.
		Preferences.putBoolean(context.getString(R.string.nt_fake_pin), eligible);
	}

	@Override
	protected String getTitle() {
		return context.getString(R.string.rights_fake_title);
	}
}
