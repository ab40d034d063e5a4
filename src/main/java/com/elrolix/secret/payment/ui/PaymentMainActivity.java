/*
 * Shows the membership levels for sale in a carousel and the rights each level grants in a
 * three-column grid, and runs the purchase of the selected level. On create it shows cached levels
 * from MembershipConfig while it fetches fresh pay info from the server. A successful fetch saves
 * that info and reloads the list, which replaces both adapters. Carousel selection sets
 * selectedIndex, which getSelectedPlan, refreshUpgradeState and the payment result all read.
 * Upgrading needs loaded pay info and a logged-in account, then opens PayConfirmDialog with this
 * activity as its Payment.PaymentCallback.
 */
package com.elrolix.secret.payment.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.elrolix.secret.common.utils.Toaster;

import butterknife.BindView;
import butterknife.OnClick;

import com.elrolix.secret.base.log.Logger;
import com.elrolix.secret.base.preference.Preferences;
import com.elrolix.secret.base.util.AppHelper;
import com.elrolix.secret.base.util.NetworkUtil;
import com.elrolix.secret.base.util.SafeExecutor;
import com.elrolix.secret.base.util.StoragePaths;
import com.elrolix.secret.calculator.R;
import com.elrolix.secret.common.api.ApiUrls;
import com.elrolix.secret.common.download.ResultCallback;
import com.elrolix.secret.common.net.NetManager;
import com.elrolix.secret.common.net.request.PostRequest;
import com.elrolix.secret.common.service.ServiceRegistry;
import com.elrolix.secret.common.utils.DialogUtils;
import com.elrolix.secret.common.utils.Membership;
import com.elrolix.secret.common.widget.GalleryLayoutManager;
import com.elrolix.secret.payment.adapter.MemberRightsAdapter;
import com.elrolix.secret.payment.adapter.MembershipAdapter;
import com.elrolix.secret.payment.billing.MembershipConfig;
import com.elrolix.secret.payment.billing.OrderChecker;
import com.elrolix.secret.payment.billing.Payment;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class PaymentMainActivity extends PayBaseActivity implements Payment.PaymentCallback {

	/**
	 * Request code for the login screen started from showLoginPrompt. onActivityResult opens the
	 * confirm dialog only when this code returns RESULT_OK.
	 */
	private static final int LOGIN_REQUEST_CODE = 100;
	/**
	 * The dialog currently shown. It is cleared by dismissConfirmDialog when payment goes pending
	 * or the activity is destroyed.
	 */
	private PayConfirmDialog payDialog;

	private MembershipAdapter memberAdapter;
	private MemberRightsAdapter rightAdapter;

	@BindView(R.id.memberRecyclerView)
	RecyclerView mMemberRecyclerView;
	@BindView(R.id.rightRecyclerView)
	RecyclerView mRightRecyclerView;
	@BindView(R.id.privacyTV)
	TextView mPrivacyTV;
	@BindView(R.id.upgradeBtn)
	TextView mUpgradeTV;
	@BindView(R.id.progressBarLL)
	ViewGroup mProgressBarVG;

	/**
	 * Carousel position of the chosen level. refreshUpgradeState treats position 0 as right level
	 * 2, so the level is 2 + selectedIndex.
	 */
	private int selectedIndex;

	/**
	 * Set only when a server fetch succeeds. Until then, the upgrade button fetches again before
	 * paying.
	 */
	private boolean infoLoaded = false;

	/**
	 * Lets each caller of fetchMembershipInfo add its own reaction after the shared success or
	 * failure handling.
	 */
	private interface PayInfoCallback {
		void onSuccess(int statusCode, JSONObject jsonObject);

		void onFailure(int errorCode, String errorMsg);
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_main_activity);
		setToolbarTitle(getString(R.string.membership_service));
		mPrivacyTV.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		mPrivacyTV.getPaint().setAntiAlias(true);

		// Progress stays up until the fetch ends or loadMemberList finds cached pay info.
		showProgress();
		// A failed first load shows a toast only while progress is still visible, meaning no
		// cached info has hidden it yet. Success needs nothing more, because fetchMembershipInfo
		// reloads the list itself.
		fetchMembershipInfo(new PayInfoCallback() {

			@Override
			public void onSuccess(int statusCode, JSONObject jsonObject) {
			}

			@Override
			public void onFailure(int errorCode, String errorMsg) {
				if (mProgressBarVG.getVisibility() == View.VISIBLE) {
					if (!isFinishing() && !isDestroyed()) {
						Toaster.makeText(PaymentMainActivity.this, getString(R.string.service_error), Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		// The gallery manager is attached here, and loadMemberList supplies the adapter later.
		initGallery();
		loadMemberList();
	}

	private void initGallery() {
		GalleryLayoutManager layoutManager = new GalleryLayoutManager(0);
		layoutManager.attachToRecyclerView(mMemberRecyclerView);
		layoutManager.setAutoScroll(true);
		layoutManager.setOnItemSelectedListener(new GalleryLayoutManager.OnItemSelectedListener() {
			@Override
			public void onItemSelected(RecyclerView recyclerView, View item, int position) {
				selectedIndex = position;

				// The rights grid is redrawn for the newly selected level.
				rightAdapter.setMembership(memberAdapter.getItem(selectedIndex));

				String[] upgradeDesArr = getResources().getStringArray(R.array.membership);

				// The base text is set first so that refreshUpgradeState can replace it with the
				// renew or owned text.
				mUpgradeTV.setText(upgradeDesArr[position]);
				refreshUpgradeState();
			}
		});

		// Rights are laid out three per row.
		GridLayoutManager rightLayoutManger = new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
		mRightRecyclerView.setLayoutManager(rightLayoutManger);
	}

	private void refreshUpgradeState() {
		// 设置按钮是否可用
		Membership.RightInfo info = Membership.getRightInfo();

		// The button is enabled when the current level is at most the selected one. With
		// rightLevel 3: index 0 (level 2) is disabled and shows the owned text. Index 1 (level 3)
		// stays enabled with the renew text. Index 2 (level 4) stays enabled with the normal
		// upgrade text.
		mUpgradeTV.setEnabled(info.rightLevel.getValue() <= (2 + selectedIndex));

		String[] upgradeContinueDesArr = getResources().getStringArray(R.array.membership_continue);

		if (info.rightLevel.getValue() == 2 + selectedIndex) {
			mUpgradeTV.setText(upgradeContinueDesArr[selectedIndex]);
		}

		String[] upgradeHasDesArr = getResources().getStringArray(R.array.membership_status);
		if (2 + selectedIndex < info.rightLevel.getValue()) {
			mUpgradeTV.setText(upgradeHasDesArr[selectedIndex]);
		}
	}


	private List<MemberRightsAdapter.RightItem> buildRightItems() {
		List<MemberRightsAdapter.RightItem> data = new ArrayList<>();

		// The six icons fix the item count. The rightLine1, rightLine2 and rightLevel arrays are
		// read at the same index and need at least six entries each.
		int[] mIconList = new int[]{
				R.drawable.pay_ic_cloud_up,
				R.drawable.pay_ic_security,
				R.drawable.pay_ic_alert,
				R.drawable.pay_ic_unlock,
				R.drawable.pay_ic_dual_space,
				R.drawable.pay_ic_more
		};

		String[] mTitles = getResources().getStringArray(R.array.rightLine1);
		String[] mSubList = getResources().getStringArray(R.array.rightLine2);
		int[] mLevelList = getResources().getIntArray(R.array.rightLevel);

		for (int i = 0; i < mIconList.length; i++) {
			MemberRightsAdapter.RightItem info = new MemberRightsAdapter.RightItem();
			info.iconRes = mIconList[i];
			info.title = mTitles[i];
			info.subtitle = mSubList[i];
			info.requiredLevel = mLevelList[i];
			data.add(info);
		}

		return data;
	}

	private void fetchMembershipInfo(final PayInfoCallback callback) {
		Map<String, String> params = new HashMap<>();
		// An empty deviceId is sent when none is stored. accountType is the login status turned
		// into a string.
		params.put("deviceId", Preferences.getString("key_device_id", ""));
		params.put("accountType", ServiceRegistry.getLogin().getStatus(PaymentMainActivity.this) + "");
		params.put("uid", ServiceRegistry.getLogin().getAccountName(PaymentMainActivity.this));

		PostRequest request = NetManager.getInstance().newPostRequest().setUrl(ApiUrls.buildUrl("membershipPayInfo"));

		request.setQueryParams(params).enqueue(new com.elrolix.secret.common.download.ResultCallback() {
			@Override
			public void onSuccess(int code, JSONObject result) {
				// Info is saved before loadMemberList so that the reload reads the fresh levels.
				MembershipConfig.saveMemberInfo(result.toString());
				loadMemberList();
				hideProgress();
				infoLoaded = true;

				if (callback != null) {
					callback.onSuccess(code, result);
				}
			}

			@Override
			public void onFailure(int code, String errorMsg) {
				// The caller's callback runs before hideProgress so that the onCreate handler
				// still sees the progress view as visible.
				if (callback != null) {
					callback.onFailure(code, errorMsg);
				}

				hideProgress();
			}
		});
	}

	private void loadMemberList() {
		SafeExecutor.execute(new Runnable() {
			@Override
			public void run() {
				// Runs off the main thread. Each sellable level gets the vault file count as
				// extraCount before any adapter sees it.
				final List<MembershipConfig.MemberLevel> member = MembershipConfig.getSellableLevels(PaymentMainActivity.this);

				int imageCount = ServiceRegistry.getVault().getFileCount(PaymentMainActivity.this);

				for (MembershipConfig.MemberLevel level : member) {
					level.extraCount = imageCount;
				}

				AppHelper.runOnMainThread(new Runnable() {
					@Override
					public void run() {
						memberAdapter = new MembershipAdapter(PaymentMainActivity.this, member);
						mMemberRecyclerView.setAdapter(memberAdapter);

						// Both adapters are rebuilt on every load. The rights grid starts against
						// the first level until a selection arrives.
						rightAdapter = new MemberRightsAdapter(PaymentMainActivity.this, buildRightItems(), memberAdapter.getItem(0));
						mRightRecyclerView.setAdapter(rightAdapter);

						// Posted so that scrolling happens after the new adapter is laid out. A
						// rightLevel extra is used directly as a position, with negatives clamped
						// to 0. Without it, the current level maps to position level - 2: level 3
						// scrolls to 1, and levels below 2 scroll to 0.
						mMemberRecyclerView.post(new Runnable() {
							@Override
							public void run() {
								int defaultIndex = getIntent().getIntExtra("rightLevel", -1);

								if (defaultIndex == -1) {
									Membership.RightInfo mRightInfo = Membership.getRightInfo();

									int vipLevel = Math.max(mRightInfo.rightLevel.getValue() - 2, 0);

									mMemberRecyclerView.smoothScrollToPosition(vipLevel);
								} else {
									mMemberRecyclerView.smoothScrollToPosition(Math.max(defaultIndex, 0));
								}
							}
						});

						// With cached pay info the list is already usable, so progress hides
						// without waiting for the server.
						if(MembershipConfig.hasPayInfo()) {
							hideProgress();
						}
					}
				});
			}
		}, true);
	}

	@OnClick(R.id.upgradeBtn)
	public void onUpgradeClicked(View view) {
		// Without fresh server info, the fetch is repeated first. Then either the pay flow starts
		// or an error dialog appears.
		if (!infoLoaded) {
			showProgress();
			fetchMembershipInfo(new PayInfoCallback() {
				@Override
				public void onSuccess(int statusCode, JSONObject jsonObject) {
					startPayFlow();
				}

				@Override
				public void onFailure(int errorCode, String errorMsg) {
					showPayError(errorCode, errorMsg);
				}
			});
		} else {
			startPayFlow();
		}
	}

	private void startPayFlow() {
		// Paying needs an account. Otherwise the login prompt leads back through onActivityResult.
		if (ServiceRegistry.getLogin().isLoggedIn(PaymentMainActivity.this)) {
			showConfirmDialog();
		} else {
			showLoginPrompt(PaymentMainActivity.this);
		}
	}

	private void showPayError(int errorCode, String errorMsg) {
		// With no network, the message becomes the network error text, and code 0 becomes the
		// generic service error. Other codes keep the server message, and both code and message
		// fill the pay_error text.
		if (!NetworkUtil.isNetworkAvailable(PaymentMainActivity.this)) {
			errorMsg = getString(R.string.network_error);
		} else if (errorCode == 0) {
			errorMsg = getString(R.string.service_error);
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(PaymentMainActivity.this);
		builder.setTitle(R.string.dlg_title_error);
		builder.setMessage(getString(R.string.pay_error, errorCode, errorMsg));
		builder.setNegativeButton(android.R.string.cancel, null);
		builder.setPositiveButton(R.string.feedback_contact, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				ServiceRegistry.getFeedback().show();
			}
		});

		DialogUtils.adjustLineSpacing(builder.show());
	}

	private void showLoginPrompt(Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.login_first);
		builder.setMessage(R.string.login_first_tip);
		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent();
				// The login screen is reached through an implicit action intent. Its result
				// returns with LOGIN_REQUEST_CODE.
				intent.setAction("com.elrolix.secret.login.ui.LoginActivity");
				intent.addCategory(Intent.CATEGORY_DEFAULT);
				startActivityForResult(intent, LOGIN_REQUEST_CODE);
			}
		});
		builder.setNegativeButton(android.R.string.cancel, null);
		DialogUtils.adjustLineSpacing(builder.show());
	}

	@OnClick(R.id.privacyTV)
	public void onPrivacyClicked(View view) {
		Intent intent = new Intent();
		intent.setAction("com.elrolix.secret.main.WebViewActivity");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra("title", getString(R.string.member_services_agreement));
		intent.putExtra("url", getAgreementUrl());
		startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other result, including a cancelled login, shows the login-first toast.
		if (resultCode == RESULT_OK && requestCode == LOGIN_REQUEST_CODE) {
			showConfirmDialog();
		} else {
			Toaster.makeText(PaymentMainActivity.this, getString(R.string.login_first), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rights are read again on every resume so that the button follows any change saved in the
		// meantime.
		refreshUpgradeState();
	}

	private String getAgreementUrl() {
		// A copy at the service agreement storage path is used ahead of the bundled asset page.
		File file = new File(StoragePaths.getServiceAgreementPath(this));
		if (file.exists()) {
			Logger.debug2("load service agreement from local");
			return "file://" + file.getAbsolutePath();
		} else {
			return "file:///android_asset/service_zh.html";
		}
	}

	private void showConfirmDialog() {
		MembershipConfig.MemberLevel payLevel = getSelectedPlan();
		if (payLevel != null) {
			// The button's current text becomes the dialog's extra message, so it reflects the
			// choice made by refreshUpgradeState.
			String extraMsg = mUpgradeTV.getText().toString();
			payDialog = new PayConfirmDialog(this, payLevel, extraMsg, PaymentMainActivity.this);
			payDialog.show();
		}
	}

	private void showProgress() {
		mProgressBarVG.setVisibility(View.VISIBLE);
	}

	private void hideProgress() {
		mProgressBarVG.setVisibility(View.GONE);
	}

	@Override
	public void onPending() {
		showProgress();
		dismissConfirmDialog();
	}

	@Override
	public void onSuccess(int amount, int remainDays) {
		Logger.debug2("onPaySuccess");

		// Amount arrives in fen. The pattern prints one decimal: 1990 becomes 19.9, and 500
		// becomes 5.0.
		DecimalFormat formater = new DecimalFormat(".0");
		String price = formater.format(amount / 100.0);

		Intent intent = new Intent(PaymentMainActivity.this, PaySuccessActivity.class);
		intent.putExtra("pay_amount", getSelectedPlan().priceUnit + price);

		startActivity(intent);

		// The selected plan's level is saved locally as active straight away.
		Membership.RightInfo rightInfo = Membership.getRightInfo();
		rightInfo.expired = false;
		rightInfo.rightLevel = Membership.VipType.fromValue(getSelectedPlan().rightLevel);
		rightInfo.amount = amount; // fen, as PayConfirmDialog reads it
		rightInfo.remainDays = remainDays;
		rightInfo.remainDaysInfo = remainDays;
		// Expiry is now plus remainDays days; for example, 30 days adds 2,592,000,000 ms.
		rightInfo.expireTimestamp = System.currentTimeMillis() + remainDays * 24 * 60 * 60 * 1000L;

		Membership.saveRightInfo(rightInfo);

		// An order status check runs on the main thread ten seconds later, after this activity has
		// finished.
		AppHelper.runOnMainThreadDelayed(new Runnable() {
			@Override
			public void run() {
				OrderChecker.checkOrderStatus();
			}
		}, 10000L);

		hideProgress();
		finish();
	}

	@Override
	public void onFailure(int reason, String desc) {
		Logger.error2("onPayFail in PaymentMainActivity", "error", desc);

		hideProgress();
		showPayError(reason, desc);
	}

	@Override
	public void onCancel() {
		hideProgress();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		dismissConfirmDialog();
	}

	private void dismissConfirmDialog() {
		// Only a dialog that is showing gets dismissed and cleared. A hidden one keeps its
		// reference.
		if (payDialog != null && payDialog.isShowing()) {
			payDialog.dismiss();
			payDialog = null;
		}
	}

	/**
	 * Reads memberAdapter, so loadMemberList must already have set an adapter.
	 */
	private MembershipConfig.MemberLevel getSelectedPlan() {
		return memberAdapter.getItem(selectedIndex);
	}
}
