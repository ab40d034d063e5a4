/*
 * Defines a membership prompt: it shows the upgrade dialog, decides eligibility from a RightInfo,
 * and applies the resulting setting changes.
 */
package com.elrolix.secret.common.rights;

import android.app.Activity;
import android.content.Context;

import com.elrolix.secret.common.utils.Membership.RightInfo;

public interface RightsPrompt {
	void showTip(Activity activity, RightChecker.RightCallback callback);
	void applyRights(Context context, RightInfo rightInfo);
	boolean isEligible(Context context, RightInfo rightInfo, RightChecker.RightType rightType);
}
