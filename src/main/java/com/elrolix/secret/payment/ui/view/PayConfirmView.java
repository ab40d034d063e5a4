/*
 * Shows the total and discount for the price option chosen in PayPriceInfoView and starts a
 * payment when the confirm button is clicked. onPriceModeChanged stores the item and channel, and
 * doPayAction later passes them to PayManager.startPay with a parameter map; PayManager then
 * reports back through the PayCallback methods. On success the view opens PaySuccessActivity,
 * saves diamond-level membership info and schedules PaymentSync.sync ten seconds later. Success,
 * failure and cancel each tell the optional PayStatusListener onPayFinish.
 */
package com.elrolix.secret.payment.ui.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.beecloud.entity.BCReqParams;

import com.elrolix.secret.base.log.Logger;
import com.elrolix.secret.base.util.AppHelper;
import com.elrolix.secret.base.util.NetworkUtil;
import com.elrolix.secret.base.util.StringUtils;
import com.elrolix.secret.calculator.R;
import com.elrolix.secret.common.account.AccountManager;
import com.elrolix.secret.common.util.DialogUtils;
import com.elrolix.secret.common.util.MembershipManager;
import com.elrolix.secret.payment.core.PayManager;
import com.elrolix.secret.payment.core.PaymentSync;
import com.elrolix.secret.payment.core.PriceInfo;
import com.elrolix.secret.payment.ui.PaySuccessActivity;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

public class PayConfirmView extends LinearLayout implements PayManager.PayCallback, PayPriceInfoView.PriceModeListener {

    @BindView(R.string.change_language_confirm)
    TextView mTotalPriceTV;
    @BindView(R.string.action_show_wx)
    TextView mDiscountTV;
    @BindView(R.string.action_show_qq)
    ViewGroup mDiscountVG;
    @BindView(R.string.action_blocked)
    Button mConfirmBtn;

    /**
     * Read once in the constructor and used for the button label and for upgradeDays in the
     * payment parameters.
     */
    private MembershipManager.MembershipInfo membership;

    private PriceInfo.PriceItem priceItem;
    private BCReqParams.BCChannelTypes channelType;

    private PayStatusListener statusListener;

    public PayConfirmView(Context context) {
        super(context);
    }

    public PayConfirmView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.pay_confirm,this,true);
        ButterKnife.bind(this);

        membership = MembershipManager.getMembershipInfo();

        refreshConfirmButton();
    }

    /**
     * Only switches the label to the continue text, for a paid member above experience level;
     * otherwise the label from the layout stays. Nothing here switches it back.
     */
    public void refreshConfirmButton() {
        if (!membership.unpaid && membership.vipType.getLevel() > MembershipManager.VipType.VIP_TYPE_EXPERIENCE.getLevel()) {
            mConfirmBtn.setText(R.string.confirm_pay_continue);
        }
    }

    @Override
    public void onPriceModeChanged(PriceInfo.PriceItem item, BCReqParams.BCChannelTypes channelTypes) {
        priceItem = item;
        channelType = channelTypes;

        // The total is getPrice with the item's unit, and the discount group is hidden whenever
        // getDiscount() is 0.
        mTotalPriceTV.setText(item.unit + StringUtils.formatNumber("" + item.getPrice()));
        mDiscountTV.setText(getContext().getString(R.string.discount_info,item.unit,StringUtils.formatNumber(item.getDiscount()+"")));
        mDiscountVG.setVisibility(item.getDiscount() == 0 ? GONE : VISIBLE);
    }

    @OnClick(2131492916)
    protected void doPayAction() {
        if (statusListener != null) {
            statusListener.onPayStart();
        }
        // Requires onPriceModeChanged to have run first, because priceItem is read here. Each
        // month counts as 30 days, so a 12-month item asks for 360 days.
        PayManager.startPay(getContext(), channelType, getAmount(), getPayTitle(), priceItem.months * 30, buildPayParams(membership), this);
    }

    private Map<String, String> buildPayParams(MembershipManager.MembershipInfo membership) {
        Map<String, String> params = new HashMap<>();

        params.put("amount", "" + getAmount());
        // rightLevel is always the diamond level, whatever the member's current vip type.
        params.put("rightLevel", "" + MembershipManager.VipType.VIP_TYPE_DIAMOND.getLevel());

        params.put("priceIndex", "" + priceItem.priceIndex);
        params.put("durationDays", "" + priceItem.months * 30);
        params.put("upgradeDays", "" + membership.upgradeDays);
        params.put("payTitle", getPayTitle());
        return params;
    }
    private int getAmount() {
        // The cast truncates the price, so 29.9 becomes 29 in both the startPay amount and the
        // "amount" parameter.
        return (int) priceItem.getPrice();
    }
    private String getPayTitle() {
        // The title is the app name, "-" and the button's current label, so it follows whichever
        // label refreshConfirmButton left.
        return AppHelper.getAppName(getContext()) + "-" + mConfirmBtn.getText();
    }

    public void setPayStatusListener(PayStatusListener listener) {
        statusListener = listener;
    }

    @Override
    public void onPayProcessing() {
    }

    @Override
    public void onPaySuccess(int amount, int durationDays) {
        Logger.info("onPaySuccess");
        // The pattern ".0" always shows one decimal and drops a lone leading zero: 30 gives
        // "30.0", and 0 gives ".0".
        String formattedAmount = new DecimalFormat(".0").format(amount * 1.0);
        Intent intent = new Intent(getContext(), PaySuccessActivity.class);
        intent.putExtra("pay_amount", priceItem.unit + formattedAmount);
        getContext().startActivity(intent);

        MembershipManager.MembershipInfo membership = MembershipManager.getMembershipInfo();
        membership.unpaid = false;
        membership.vipType = MembershipManager.VipType.VIP_TYPE_DIAMOND;
        membership.amount = amount;
        membership.durationDays = durationDays;
        membership.upgradeDays = durationDays;
        // Expiry counts from now, not from any earlier expiry. The 1000L makes the last
        // multiplication long, so 360 days = 31,104,000,000 ms does not overflow int.
        membership.expireTime = System.currentTimeMillis() + durationDays * 24 * 60 * 60 * 1000L;

        MembershipManager.saveMembershipInfo(membership);

        // The local record is saved first, and the sync waits 10,000 ms on the main thread, so the
        // success screen does not wait for it.
        AppHelper.runOnMainThreadDelayed(new Runnable() {
            @Override
            public void run() {
                PaymentSync.sync();
            }
        }, 10 * 1000);

        if (statusListener != null) {
            statusListener.onPayFinish();
        }
    }

    @Override
    public void onPayFail(int error, String message) {
        Logger.error("onPayFail in PayConfirmView", "error", message);
        showErrorDialog(error, message);

        if (statusListener != null) {
            statusListener.onPayFinish();
        }
    }

    @Override
    public void onPayCancel() {
        if (statusListener != null) {
            statusListener.onPayFinish();
        }
    }

    private void showErrorDialog(int error, String message) {
        // Requires the view to sit in an Activity context. No dialog is shown for an activity that
        // is finishing or destroyed.
        final Activity context = (Activity) getContext();
        if (context.isFinishing() || context.isDestroyed()) {
            return;
        }

        // No network overrides any message, and error 0 with a network gives the generic service
        // text; otherwise the message from the callback is kept. The code and the message are
        // formatted together through pay_error.
        if (!NetworkUtil.isNetworkAvailable(context)) {
            message = getContext().getString(R.string.network_error);
        } else if (error == 0) {
            message = getContext().getString(R.string.service_error);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(R.string.dlg_title_error);
        builder.setMessage(getContext().getString(R.string.pay_error, error, message));
        builder.setNegativeButton(android.R.string.cancel, null);
        // The positive button opens the account feedback screen, and cancel only dismisses the
        // dialog.
        builder.setPositiveButton(R.string.feedback_contact, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                AccountManager.getInstance().openFeedback();
            }
        });
        DialogUtils.showDialog(builder);
    }

    /**
     * Lets the host react around a payment: onPayStart comes before startPay, and onPayFinish
     * comes after success, failure or cancel but not after onPayProcessing.
     */
    public interface PayStatusListener {
        void onPayStart();
        void onPayFinish();
    }

}
