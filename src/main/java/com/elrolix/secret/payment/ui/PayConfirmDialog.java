/*
 * Shows a bottom sheet for buying one membership level: the user picks one of up to three price
 * tiers and a payment channel, then confirms. The constructor inflates the layout, binds views,
 * fills the tier tiles and selects the first tier. Tile taps change selectedPrice and refresh the
 * price labels. onPayClicked checks the current membership; when remaining days must be converted
 * to the new level, an alert asks first. startPay then hands the amount, days and a parameter map
 * to Payment.pay. selectedPrice is shared state read by the price, day and parameter helpers, so
 * it must be set before any of them runs.
 */
package com.elrolix.secret.payment.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetDialog;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.beecloud.entity.BCReqParams;

import com.elrolix.secret.base.util.AppHelper;
import com.elrolix.secret.base.util.DecimalUtils;
import com.elrolix.secret.calculator.R;
import com.elrolix.secret.common.utils.DialogUtils;
import com.elrolix.secret.common.utils.Membership;
import com.elrolix.secret.payment.billing.MembershipConfig;
import com.elrolix.secret.payment.billing.Payment;

import java.util.HashMap;
import java.util.Map;

public class PayConfirmDialog extends BottomSheetDialog {

    private Context context;
    private Payment.PaymentCallback payCallback;
    private String memberType;
    private MembershipConfig.MemberLevel payInfo;
    /**
     * Three fixed slots matching the three PriceModeView ids in the layout; any tiers past the
     * third are never shown.
     */
    private PriceModeView[] priceModeViews = new PriceModeView[3];

    @BindView(R.id.memberTypeTV)
    TextView mMemberTypeTV;
    @BindView(R.id.weixinRadioBtn)
    RadioButton mWeiXinRadioBtn;
    @BindView(R.id.zfbRadioBtn)
    RadioButton mZFBRadioBtn;
    @BindView(R.id.totalPriceTV)
    TextView mTotalPriceTV;
    @BindView(R.id.discountTV)
    TextView mDiscountTV;
    @BindView(R.id.discountLL)
    ViewGroup mDiscountVG;
    /**
     * Set in the constructor before any reader runs, so totalPrice, calcUpgradeDays and
     * buildPayParams always see a tier.
     */
    private MembershipConfig.PriceTier selectedPrice;

    public PayConfirmDialog(@NonNull Context context, MembershipConfig.MemberLevel payInfo,
                            String memberType, Payment.PaymentCallback payCallback) {
        super(context, R.style.BottomSheetDialog);
        this.context = context;
        this.payCallback = payCallback;
        this.memberType = memberType;
        this.payInfo = payInfo;
        // The content view must exist before ButterKnife.bind, which looks the bound ids up inside
        // it.
        setContentView(R.layout.pay_confirm_dlg);
        ButterKnife.bind(this);

        priceModeViews[0] = (PriceModeView) findViewById(R.id.priceModeView1);
        priceModeViews[1] = (PriceModeView) findViewById(R.id.priceModeView2);
        priceModeViews[2] = (PriceModeView) findViewById(R.id.priceModeView3);
        // Tier 0 is selected unconditionally, so payInfo.priceTiers must not be empty; get(0)
        // throws on an empty list.
        priceModeViews[0].setSelected(true);
        selectPriceMode(payInfo.priceTiers.get(0));
        // Only min(3, size) slots get a price, size and listener; with two tiers the third slot
        // keeps its layout state and has no click handler.
        for (int i=0; i< Math.min(3, payInfo.priceTiers.size()); i++) {
            priceModeViews[i].setVisibility(View.VISIBLE);
            priceModeViews[i].setPrice(payInfo.priceTiers.get(i));
            adjustPriceModeSize(priceModeViews[i]);
            // The tier is copied into a final local per iteration so each listener selects its own
            // tier, not the last one.
            final MembershipConfig.PriceTier tier = payInfo.priceTiers.get(i);
            priceModeViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Marks only the tapped tile as selected and selects its tier; every other
                    // tile is deselected in the same pass.
                    for (PriceModeView v: priceModeViews) {
                        v.setSelected(view == v);
                        if (v.isSelected()) {
                            selectPriceMode(tier);
                        }
                    }
                }
            });
        }

        mMemberTypeTV.setText(memberType);
        final Typeface font = Typeface.createFromAsset(getContext().getAssets(), "num.ttf");
        mTotalPriceTV.setTypeface(font);
    }

    /**
     * The binding class wires this handler to the wexinLL row; the two radio buttons are kept
     * mutually exclusive by hand here and in onZFBClicked.
     */
    @OnClick(2131493109) public void onWXClicked(View view) {
        mWeiXinRadioBtn.setChecked(true);
        mZFBRadioBtn.setChecked(false);
    }

    @OnClick(2131493112) public void onZFBClicked(View view) {
        mWeiXinRadioBtn.setChecked(false);
        mZFBRadioBtn.setChecked(true);
    }

    @OnClick(2131492912) public void onPayClicked(View view) {
        Membership.RightInfo rightInfo = Membership.getRightInfo();

        // A conversion changes how many days the user receives, so the user must confirm it before
        // payment starts.
        if (needsUpgrade(rightInfo)) {
            showConfirmDialog();
        } else
            startPay(rightInfo);
    }

    private void showConfirmDialog() {
        final Membership.RightInfo rightInfo = Membership.getRightInfo();
        String[] names = getContext().getResources().getStringArray(R.array.membership_name);
        // Level values index the membership_name array, so both must be within its length.
        String oldLevelName = names[rightInfo.rightLevel.getValue()];
        String newLevelName = names[payInfo.rightLevel];
        String days = "" + rightInfo.remainDaysInfo;
        String upgradeDays = "" + calcUpgradeDays(rightInfo);
        String msg = getContext().getString(R.string.pay_convert, oldLevelName, newLevelName, days, upgradeDays);
        // '|' separators in the string resource become HTML line breaks before Html.fromHtml
        // renders the message.
        msg = msg.replaceAll("\\|", "<br/>");
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.dlg_title_info);
        builder.setMessage(Html.fromHtml(msg));
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface di, int i) {
                // Pays with the RightInfo read when this alert was built, not a fresh one.
                startPay(rightInfo);
            }
        });
        DialogUtils.adjustLineSpacing(builder.show());
    }

    private boolean needsUpgrade(Membership.RightInfo rightInfo) {
        // Conversion applies only to an active membership above the experience level that is lower
        // than the level being bought.
        if (rightInfo.rightLevel.getValue() < payInfo.rightLevel && !rightInfo.expired
                && rightInfo.rightLevel.getValue() > Membership.VipType.VIP_TYPE_EXPERIENCE.getValue()) {
            return true;
        }
        else
            return false;
    }

    private int calcUpgradeDays(Membership.RightInfo rightInfo) {
        if (!needsUpgrade(rightInfo))
            return 0;

        // 当前剩余天数折算的金额可以升级多少天的高级会员
        int upgradeDays = (int)(rightInfo.remainDaysInfo * rightInfo.amount * selectedPrice.monthCount * 30
                / (rightInfo.remainDays * 100 * selectedPrice.getTotalPrice()));
        return upgradeDays;
    }

    private void startPay(Membership.RightInfo rightInfo) {
        if (payCallback != null)
            payCallback.onPending();

        // Days granted are the tier's months at 30 days each plus any converted days; a 12-month
        // tier with 36 upgrade days gives 396.
        Payment.pay(context, selectedChannel(), totalPrice(), buildPayTitle(),
                selectedPrice.monthCount*30+calcUpgradeDays(rightInfo), buildPayParams(rightInfo), payCallback);
    }

    private Map<String, String> buildPayParams(Membership.RightInfo rightInfo) {
        Map<String, String> kv = new HashMap<>();
        kv.put("amount", ""+totalPrice());
        kv.put("rightLevel", ""+payInfo.rightLevel);
        kv.put("priceIndex", ""+selectedPrice.index);
        kv.put("durationDays", ""+ selectedPrice.monthCount*30);
        // Without a conversion, upgradeDays carries the current remaining days unchanged instead
        // of a converted count.
        if (needsUpgrade(rightInfo))
            kv.put("upgradeDays", "" + calcUpgradeDays(rightInfo));
        else
            kv.put("upgradeDays", "" + rightInfo.remainDaysInfo);
        kv.put("payTitle", "" + buildPayTitle());
        return kv;
    }

    private void selectPriceMode(MembershipConfig.PriceTier tier) {
        selectedPrice = tier;
        updatePriceLabels();
    }

    private BCReqParams.BCChannelTypes selectedChannel() {
        if (mWeiXinRadioBtn.isChecked())
            return BCReqParams.BCChannelTypes.WX_APP;
        else if (mZFBRadioBtn.isChecked())
            return BCReqParams.BCChannelTypes.ALI_APP;
        // Falls back to WX_APP when neither radio button is checked.
        return BCReqParams.BCChannelTypes.WX_APP;
    }

    /**
     * The total in fen, so a fractional price is billed in full. For example, 12.5 becomes 1250.
     */
    private int totalPrice() {
        return Math.round(selectedPrice.getTotalPrice() * 100);
    }

    private String buildPayTitle() {
        return AppHelper.getAppName(getContext())+"-"+memberType;
    }

    private void updatePriceLabels() {
        // Shows the total and the savings with trailing zeros trimmed; the discount row is hidden
        // only when the savings are exactly zero.
        mTotalPriceTV.setText(selectedPrice.priceUnit + DecimalUtils.trimTrailingZeros("" + selectedPrice.getTotalPrice()));
        mDiscountTV.setText(getContext().getString(R.string.discount_info, selectedPrice.priceUnit, DecimalUtils.trimTrailingZeros("" + selectedPrice.getSavings())));
        mDiscountVG.setVisibility(selectedPrice.getSavings()==0?View.GONE:View.VISIBLE);
    }

    private void adjustPriceModeSize(View view) {
        int screenWidth = AppHelper.getScreenWidth(view.getContext());
        int margin = view.getContext().getResources().getDimensionPixelOffset(R.dimen.pay_price_mode_margin) * 4;
        // Four margins are taken from the screen width and the rest is split into three square
        // tiles; for example, 1080 px with a 12 px margin gives (1080 - 48) / 3 = 344 px.
        int width = (screenWidth-margin) / 3;
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.width = width;
        lp.height = width;
        view.setLayoutParams(lp);
    }

}
