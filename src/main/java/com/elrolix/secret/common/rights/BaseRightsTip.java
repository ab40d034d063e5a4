/*
 * Drives the shared membership prompt. showTip builds a non-cancelable dialog from a title, a
 * first line naming the required level, an HTML second line from the subclass, and a third line
 * that depends on whether the user is on the free level. Cancel reports onDenied. The positive
 * button opens a payment or member-tip screen for a result and turns its outcome into onGranted or
 * onDenied. Subclasses choose the required VipType, the texts and the eligibility rule.
 */
package com.elrolix.secret.common.rights;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.elrolix.secret.calculator.R;
import com.elrolix.secret.common.ui.ActivityResultRequester;
import com.elrolix.secret.common.utils.DialogUtils;
import com.elrolix.secret.common.utils.Membership;
import com.elrolix.secret.common.utils.Membership.RightInfo;
import com.elrolix.secret.common.utils.Membership.VipType;

public abstract class BaseRightsTip implements RightsPrompt {

	protected Context context;

	public BaseRightsTip(Context context) {
		this.context = context;
	}

	@Override
	public void showTip(final Activity activity, final RightChecker.RightCallback callback) {
		// The right info is read once here and reused by the button label and the payment step, so
		// both see the level as it was when the tip opened.
		final RightInfo rightInfo = Membership.getRightInfo();
		View view = LayoutInflater.from(activity).inflate(R.layout.rights_grant_tip_view, null);
		TextView firstLineTV = (TextView) view.findViewById(R.id.firstLineTV);
		TextView secondLineTV = (TextView) view.findViewById(R.id.secondLineTV);
		TextView thirdLineTV = (TextView) view.findViewById(R.id.thirdLineTV);
		TextView titleTV = (TextView) view.findViewById(R.id.titleTV);
		titleTV.setText(getTitle());
		firstLineTV.setText(getFirstLine());
		secondLineTV.setText(Html.fromHtml(getSecondLine()));
		thirdLineTV.setText(Html.fromHtml(activity.getString(R.string.join_membership_third_line)));
		// Users above the free level get a plain-text third line instead of the HTML one.
		if (rightInfo.rightLevel != Membership.VipType.VIP_TYPE_FREE) {
			thirdLineTV.setText(R.string.join_membership_third_line_1);
		}
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
		// Because the dialog is not cancelable, the back key does not close it; only the two
		// buttons do.
		dialogBuilder.setCancelable(false);
		dialogBuilder.setView(view);
		dialogBuilder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (callback != null) {
					callback.onDenied();
				}
			}
		});

		dialogBuilder.setPositiveButton(getPositiveLabel(activity, rightInfo), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				startPayment(activity, rightInfo, callback);
			}
		});
		AlertDialog tipDialog = dialogBuilder.show();
		DialogUtils.adjustLineSpacing(tipDialog);
	}

	/**
	 * The context must implement ActivityResultRequester, or the cast below throws
	 * ClassCastException; 100 is the request code.
	 */
	private void startPayment(final Context context, Membership.RightInfo rightInfo, final RightChecker.RightCallback callback) {
		final Intent paymentIntent = new Intent();
		paymentIntent.setAction("com.elrolix.secret.action.PaymentMainActivity");
		// The extra comes from the prompt's required type, not from the user's current level.
		paymentIntent.putExtra("rightLevel", getVipType().getValue() - 2);
		paymentIntent.addCategory(Intent.CATEGORY_DEFAULT);
		// Free-level users go to the member tip screen instead, and the extra is still attached.
		if (rightInfo.rightLevel == Membership.VipType.VIP_TYPE_FREE) {
			paymentIntent.setAction("com.elrolix.secret.action.MemberTipActivity");
		}
		((ActivityResultRequester) context).startForResult(paymentIntent,
				100, new ActivityResultRequester.ResultCallback() {
					@Override
					public void onResult(int requestCode, int resultCode, Intent data) {
						if (callback == null) {
							return;
						}
						// Any result other than RESULT_OK, including a cancelled screen, counts as
						// denied.
						if (resultCode == Activity.RESULT_OK) {
							callback.onGranted();
						} else {
							callback.onDenied();
						}
					}
				});
	}

	private String getPositiveLabel(Context context, RightInfo rightInfo) {
		if (rightInfo.rightLevel == Membership.VipType.VIP_TYPE_FREE) {
			return context.getString(R.string.free_pick_up);
		}
		return context.getString(R.string.join_membership);
	}

	protected String getFirstLine() {
		// The level name is passed as both format arguments.
		return context.getString(R.string.join_membership_first_line, getLevelName(), getLevelName());
	}

	protected String getTitle() {
		return context.getString(R.string.member_tip);
	}

	protected abstract String getSecondLine();

	protected String getLevelName() {
		return getVipType().getName(context);
	}

	protected abstract VipType getVipType();

	@Override
	public void applyRights(Context context, RightInfo rightInfo) {
	}
}
