/*
 * Membership prompt for automatic backup at the normal VIP level. It shares the VIP price line and
 * the unexpired experience-or-level eligibility rule with the break-in and fake PIN prompts.
 */
package com.elrolix.secret.common.rights;

import android.content.Context;

import com.elrolix.secret.base.preference.Preferences;
import com.elrolix.secret.calculator.R;
import com.elrolix.secret.common.rights.RightChecker.RightType;
import com.elrolix.secret.common.service.ServiceRegistry;
import com.elrolix.secret.common.utils.Membership.RightInfo;
import com.elrolix.secret.common.utils.Membership.VipType;

class VipRightsTip extends BaseRightsTip {

	public VipRightsTip(Context context) {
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
	public void applyRights(Context context, RightInfo rightInfo) {
		// When the user does not qualify, the backup preference is switched off; a qualifying
		// user's existing choice is left untouched.
		boolean eligible = isEligible(context, rightInfo, RightType.AUTO_BACKUP);
		if (!eligible) {
			Preferences.putBoolean(context.getString(R.string.nt_key_backup), false);
		}
	}

	@Override
	protected VipType getVipType() {
		return VipType.VIP_TYPE_NORMAL;
	}


	@Override
	protected String getTitle() {
		// The title is the backup one, matching the AUTO_BACKUP check in applyRights.
		return context.getString(R.string.rights_backup_title);
	}

}
