/*
 * Membership prompt screen that shows the user's current membership state and offers a free
 * experience membership. It also lists monthly prices for the normal, diamond and platinum levels,
 * and each one opens PaymentMainActivity with that level preselected. Prices are loaded from
 * MembershipConfig on a background thread and bound on the main thread. Requesting the experience
 * membership needs a login: without one, a dialog launches the login screen, and onActivityResult
 * retries the request when it returns RESULT_OK. After a successful request the right info is
 * updated from the response, and refreshVipStatus redraws the texts from Membership.getRightInfo.
 */
package com.elrolix.secret.payment.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.elrolix.secret.common.utils.Toaster;

import com.elrolix.secret.base.preference.Preferences;
import com.elrolix.secret.base.util.AppHelper;
import com.elrolix.secret.base.util.NetworkUtil;
import com.elrolix.secret.base.util.SafeExecutor;
import com.elrolix.secret.common.api.ApiUrls;
import com.elrolix.secret.common.download.ResultCallback;
import com.elrolix.secret.common.net.NetManager;
import com.elrolix.secret.common.net.request.PostRequest;
import com.elrolix.secret.common.service.ServiceRegistry;
import com.elrolix.secret.common.ui.ToolbarActivity;
import com.elrolix.secret.common.utils.DialogUtils;
import com.elrolix.secret.common.utils.Membership;
import com.elrolix.secret.payment.R;
import com.elrolix.secret.payment.billing.MembershipConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/** 会员提示
 */
public class MemberTipActivity extends ToolbarActivity {

    /**
     * Tags the login screen's result so onActivityResult can recognise it and send the experience
     * request.
     */
    private static final int LOGIN_REQUEST_CODE = 100;

    @BindView(R.id.iv_flag)
    ImageView mFlagIV;

    @BindView(R.id.btn_action)
    TextView mActionBtn;

    @BindView(R.id.tv_top_title)
    TextView mTopTitleTV;

    @BindView(R.id.vg_progress)
    ViewGroup mProgressVG;

    @BindView(R.id.tv_description)
    TextView mDescriptionTV;

    /**
     * Row 2 pairs with the diamond price view and click handler, and row 3 with platinum.
     */
    @BindView(R.id.tv_right_level1)
    TextView mRightLevel1TV;

    @BindView(R.id.tv_right_level2)
    TextView mRightLevel2TV;

    @BindView(R.id.tv_right_level3)
    TextView mRightLevel3TV;

    @BindView(R.id.tv_price_1)
    TextView mPrice1TV;
    @BindView(R.id.tv_price_2)
    TextView mPrice2TV;
    @BindView(R.id.tv_price_3)
    TextView mPrice3TV;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_member_tip_activity);
        // Runs before prices load, so the status texts are set as soon as the layout exists.
        refreshVipStatus();
        // The array is indexed by VipType value, as in refreshVipStatus, so rows 1 to 3 get the
        // names for values 2, 4 and 3.
        String[] membershipNames = getResources().getStringArray(R.array.membership_name);
        mRightLevel1TV.setText(membershipNames[2]);
        mRightLevel2TV.setText(membershipNames[4]);
        mRightLevel3TV.setText(membershipNames[3]);

        final Typeface typeface = Typeface.createFromAsset(getAssets(), "num.ttf");
        mPrice1TV.setTypeface(typeface);
        mPrice2TV.setTypeface(typeface);
        mPrice3TV.setTypeface(typeface);
        // getPayLevels may read the asset file, so it runs off the main thread; the views are
        // touched only in the posted Runnable.
        SafeExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Holds all parsed levels, not only the sellable ones; the branches below ignore
                // every level except normal, platinum and diamond.
                final List<MembershipConfig.MemberLevel> sellableLevels =
                        MembershipConfig.getPayLevels(MemberTipActivity.this);
                AppHelper.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        for (MembershipConfig.MemberLevel level : sellableLevels) {
                            // Platinum fills mPrice3TV and diamond fills mPrice2TV, matching the
                            // row order set above.
                            if (level.rightLevel == Membership.VipType.VIP_TYPE_NORMAL.getValue()) {
                                showPrice(level, mPrice1TV);
                            } else if (level.rightLevel == Membership.VipType.VIP_TYPE_PLATINUM.getValue()) {
                                showPrice(level, mPrice3TV);
                            } else if (level.rightLevel == Membership.VipType.VIP_TYPE_DIAMOND.getValue()) {
                                showPrice(level, mPrice2TV);
                            }
                        }
                    }
                });
            }
        });
    }

    @OnClick(R.id.vg_pay_normal)
    public void onRightLevel1Clicked(View view) {
        Intent intent = new Intent(this, PaymentMainActivity.class);
        //默认选中普通会员
        intent.putExtra("rightLevel", Membership.VipType.VIP_TYPE_NORMAL.getValue() - 2);
        startActivity(intent);
        finish();
    }

    @OnClick(R.id.vg_pay_diamond)
    public void onRightLevel2Clicked(View view) {
        Intent intent = new Intent(this, PaymentMainActivity.class);
        //默认选中钻石
        intent.putExtra("rightLevel", Membership.VipType.VIP_TYPE_DIAMOND.getValue() - 2);
        startActivity(intent);
        finish();
    }

    @OnClick(R.id.vg_pay_pt)
    public void onRightLevel3Clicked(View view) {
        Intent intent = new Intent(this, PaymentMainActivity.class);
        //默认选中白金
        intent.putExtra("rightLevel", Membership.VipType.VIP_TYPE_PLATINUM.getValue() - 2);
        startActivity(intent);
        finish();
    }

    @OnClick({R.id.btn_action, R.id.tv_top_title})
    public void onRequestVipClicked(View view){
        Membership.RightInfo rightInfo = Membership.getRightInfo();
        if (rightInfo.rightLevel == Membership.VipType.VIP_TYPE_EXPERIENCE) {
            if (rightInfo.expired) {
                Toaster.makeText(this, getString(R.string.member_expires_try), 0).show();
            } else {
                Toaster.makeText(this, getString(R.string.have_request), 0).show();
            }
            return;
        }

        if (!ServiceRegistry.getLogin().isLoggedIn(this)) {
            showLoginDialog(this);
        } else {
            requestExperienceVip();
        }
    }

    /**
     * Progress stays visible until one of the two callbacks hides it.
     */
    private void requestExperienceVip() {
        showProgress();
        Map<String, String> params = new HashMap<>();
        params.put("deviceId", Preferences.getString("key_device_id", ""));
        params.put("accountType", "" + ServiceRegistry.getLogin().getStatus(this));
        params.put("uid", ServiceRegistry.getLogin().getAccountName(this));
        ((PostRequest) NetManager.getInstance().newPostRequest()
                .setUrl(ApiUrls.buildUrl("requestExperienceVip")))
                .setQueryParams(params)
                .enqueue(new com.elrolix.secret.common.download.ResultCallback() {
                    @Override
                    public void onSuccess(int code, JSONObject result) {
                        if (result != null) {
                            Membership.updateRightInfo(result.optString("memberInfo"));
                        }
                        // refreshVipStatus runs before hideProgress, so the texts already show the
                        // new right info when the overlay disappears. The congratulation toast
                        // appears only if the updated level is experience.
                        refreshVipStatus();
                        hideProgress();
                        if (Membership.getRightInfo().rightLevel == Membership.VipType.VIP_TYPE_EXPERIENCE) {
                            Toaster.makeText(MemberTipActivity.this, getString(R.string.vip_congratulation), 0).show();
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMessage) {
                        // Progress is hidden before the error dialog opens so the overlay does not
                        // remain behind it.
                        hideProgress();
                        showRequestError(errorCode, errorMessage);
                    }
                });
    }

    @OnClick(R.id.iv_back_btn)
    public void onBackBtnClicked(View view){
        finish();
    }

    @Override
    protected boolean restartAfterCrash() {
        return false;
    }

    /**
     * Branches on the cached right info. Free users see the experience offer with the top title
     * enabled, and nothing else changes. Otherwise remainDaysInfo picks the text: 0 means expired,
     * which disables the action button and stops there, while a positive count shows the level
     * name and the days left. Experience members then get the diamond flag, and their description
     * is replaced by member_experience_tip_1 with the day count. A negative remainDaysInfo skips
     * both day branches.
     */
    private void refreshVipStatus(){
        Membership.RightInfo rightInfo = Membership.getRightInfo();
        if (rightInfo.rightLevel == Membership.VipType.VIP_TYPE_FREE){
            mTopTitleTV.setText(R.string.member_experience_get);
            mTopTitleTV.setEnabled(true);
            mDescriptionTV.setText(Html.fromHtml(getString(R.string.member_experience_tip)));
            return;
        }
        String[] membershipNames = getResources().getStringArray(R.array.membership_name);
        if (rightInfo.remainDaysInfo == 0) {//过期
            // membershipNames is indexed by the VipType value, so the array needs an entry for
            // each value.
            String title = getString(R.string.member_experience_title_2, membershipNames[rightInfo.rightLevel.getValue()]);
            mTopTitleTV.setText(title);
            mActionBtn.setEnabled(false);
            mActionBtn.setText(title);
            mDescriptionTV.setText(Html.fromHtml(title + getString(R.string.member_expire_common)));
            return;
        }
        if (rightInfo.remainDaysInfo > 0) {//可用
            mTopTitleTV.setText(getString(R.string.member_experience_tip_title, membershipNames[rightInfo.rightLevel.getValue()]));
            String description = getString(R.string.member_experience_description_2, membershipNames[rightInfo.rightLevel.getValue()], rightInfo.remainDaysInfo);
            mDescriptionTV.setText(Html.fromHtml(description + getString(R.string.member_expire_common)));
        }

        if (rightInfo.rightLevel == Membership.VipType.VIP_TYPE_EXPERIENCE) {
            mFlagIV.setImageResource(R.drawable.pay_ic_diamond);
            mDescriptionTV.setText(Html.fromHtml(getString(R.string.member_experience_tip_1,
                    rightInfo.remainDaysInfo)));
        }
    }

    /**
     * Starts the login screen through an implicit intent with that action and the default
     * category; its result comes back under LOGIN_REQUEST_CODE.
     */
    private void showLoginDialog(Context context){
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setTitle(R.string.login_first);
        dialogBuilder.setMessage(R.string.login_first_tip);
        dialogBuilder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                intent.setAction("com.elrolix.secret.login.ui.LoginActivity");
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                startActivityForResult(intent, LOGIN_REQUEST_CODE);
            }
        });
        dialogBuilder.setNegativeButton(android.R.string.cancel, null);
        DialogUtils.adjustLineSpacing(dialogBuilder.show());
    }

    /**
     * Chooses the message the same way as VipStatusChecker's dialog: offline gives network_error,
     * otherwise code 0 gives service_error, and any other code keeps the server text.
     */
    private void showRequestError(int errorCode, String errorMessage) {
        if (!NetworkUtil.isNetworkAvailable(this)) {
            errorMessage = getString(R.string.network_error);
        } else if (errorCode == 0) {
            errorMessage = getString(R.string.service_error);
        }

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setTitle(R.string.dlg_title_error);
        dialogBuilder.setMessage(getString(R.string.normal_request_error, errorCode, errorMessage));
        dialogBuilder.setNegativeButton(android.R.string.cancel, null);
        dialogBuilder.setPositiveButton(R.string.feedback_contact, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ServiceRegistry.getFeedback().show();
            }
        });
        DialogUtils.adjustLineSpacing(dialogBuilder.show());
    }

    private void showPrice(MembershipConfig.MemberLevel memberLevel, TextView textView) {
        // The price is appended as a Java float, so 15 appears as "15.0"; for example, unit "¥"
        // and price 15 give "¥15.0/" plus month_suffix.
        String priceText = memberLevel.priceUnit + memberLevel.price + "/" + getString(R.string.month_suffix);
        textView.setText(priceText);
    }

    private void showProgress(){
        mProgressVG.setVisibility(View.VISIBLE);
    }

    private void hideProgress(){
        mProgressVG.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results return here, so backing out of login sends no request.
        if (resultCode != Activity.RESULT_OK){
            return;
        }
        if (requestCode==LOGIN_REQUEST_CODE){
            requestExperienceVip();
        }
    }
}
