/*
 * Lets the user pick one of up to three price options and one of two payment channels, and reports
 * each choice to a PriceModeListener such as PayConfirmView. bindPayInfo preselects an option,
 * shows and wires the option views and writes a membership description. setPriceMode stores the
 * current item and sends it along with the channel read from the radio buttons. The listener must
 * be set before bindPayInfo to get the initial selection, because setPriceMode only notifies a
 * listener already present.
 */
package com.elrolix.secret.payment.ui.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.beecloud.entity.BCReqParams;

import com.elrolix.secret.base.util.AppHelper;
import com.elrolix.secret.calculator.R;
import com.elrolix.secret.common.util.MembershipManager;
import com.elrolix.secret.payment.core.PriceInfo;
import com.elrolix.secret.payment.ui.PriceModeView;

public class PayPriceInfoView extends LinearLayout {


    @BindView(R.string.app_locking_setup)
    TextView mDescriptionTV;

    @BindView(R.string.code_set_tip)
    RadioButton mWeiXinRadioBtn;
    @BindView(R.string.com_facebook_like_button_liked)
    RadioButton mZFBRadioBtn;

    private PriceModeListener listener;
    private PriceInfo.PriceItem currentItem;
    /**
     * Holds the three option views found in the constructor. Only the first min(3, item count) are
     * made visible and bound.
     */
    private PriceModeView[] priceModeViews = new PriceModeView[3];

    public PayPriceInfoView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);

        LayoutInflater.from(context).inflate(R.layout.pay_price_view, this, true);
        ButterKnife.bind(this);

        priceModeViews[0] = (PriceModeView) findViewById(R.id.priceModeView1);
        priceModeViews[1] = (PriceModeView) findViewById(R.id.priceModeView2);
        priceModeViews[2] = (PriceModeView) findViewById(R.id.priceModeView3);
    }

    public PayPriceInfoView(Context context) {
        this(context, null);
    }

    public void bindPayInfo(PriceInfo.PriceGroup priceGroup, MembershipManager.MembershipInfo membership) {

        // Preselects the second option, or the first when only one exists: 3 items give index 1,
        // and 1 item gives 0. Requires at least one item, since an empty list makes the index -1.
        int selectedIndex = Math.min(1, priceGroup.items.size() - 1);
        priceModeViews[selectedIndex].setSelected(true);
        setPriceMode(priceGroup.items.get(selectedIndex));

        for (int i = 0; i < Math.min(3, priceGroup.items.size()); i++) {
            priceModeViews[i].setVisibility(View.VISIBLE);
            priceModeViews[i].bindPriceItem(priceGroup.items.get(i));
            adjustPriceModeSize(priceModeViews[i]);

            // Captured in each pass so that each click listener reports its own item.
            final PriceInfo.PriceItem item = priceGroup.items.get(i);
            priceModeViews[i].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Selects only the clicked view and clears the other slots, so setPriceMode
                    // fires once, for the clicked item.
                    for (PriceModeView priceModeView : priceModeViews) {
                        priceModeView.setSelected(v == priceModeView);

                        if (priceModeView.isSelected()) {
                            PayPriceInfoView.this.setPriceMode(item);
                        }
                    }
                }
            });
        }

        String[] membershipNames = getResources().getStringArray(R.array.membership_name);
        // upgradeDays 0 shows the plain title and returns, so the experience-level text below is
        // never applied. A positive count shows the days. A negative count leaves the layout's
        // text unless the member is at experience level.
        if (membership.upgradeDays == 0) {
            String memberExperienceInfo = getContext().getString(R.string.member_experience_title_2,
                    membershipNames[membership.vipType.getLevel()]);
            mDescriptionTV.setText(Html.fromHtml(memberExperienceInfo + getContext().getString(R.string.member_expire_common)));
            return;
        } else if (membership.upgradeDays > 0) {
            String memberExperienceInfo = getContext().getString(R.string.member_experience_description_2,
                    membershipNames[membership.vipType.getLevel()],
                    membership.upgradeDays);
            mDescriptionTV.setText(Html.fromHtml(memberExperienceInfo + getContext().getString(R.string.member_expire_common)));
        }
        if (membership.vipType == MembershipManager.VipType.VIP_TYPE_EXPERIENCE) {
            // For an experience-level member with positive upgradeDays, this replaces the text set
            // just above.
            mDescriptionTV.setText(Html.fromHtml(getContext().getString(R.string.member_experience_tip_1,membership.upgradeDays)));
        }

    }

    private void setPriceMode(PriceInfo.PriceItem item) {
        currentItem = item;
        if (listener != null) {
            listener.onPriceModeChanged(item, getChannelType());
        }
    }

    @OnClick(2131493105)
    public void onWXClicked() {
        // The checks are set explicitly for a click on the row. Re-sending currentItem tells the
        // listener about the new channel; nothing is sent before an item has been chosen.
        mWeiXinRadioBtn.setChecked(true);
        mZFBRadioBtn.setChecked(false);
        if (currentItem != null) {
            setPriceMode(currentItem);
        }
    }
    @OnClick(2131493108)
    public void onZFBClicked() {
        mWeiXinRadioBtn.setChecked(false);
        mZFBRadioBtn.setChecked(true);
        if (currentItem != null) {
            setPriceMode(currentItem);
        }
    }

    private void adjustPriceModeSize(View view) {
        int width = AppHelper.getScreenWidth(view.getContext());
        int margin = view.getContext().getResources().getDimensionPixelOffset(R.dimen.pay_price_mode_margin);
        // Fits three equal squares and four margins across the screen: a 1080 px width with a 30
        // px margin gives (1080 - 120) / 3 = 320 px per side.
        int itemWidth = (width - margin * 4) / 3;

        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.width = itemWidth;
        lp.height = itemWidth;
        view.setLayoutParams(lp);
    }

    private BCReqParams.BCChannelTypes getChannelType() {
        if (mWeiXinRadioBtn.isChecked()) {
            return BCReqParams.BCChannelTypes.WX_APP;
        } else if (mZFBRadioBtn.isChecked()) {
            return BCReqParams.BCChannelTypes.ALI_APP;
        }
        // Falls back to WX_APP when neither radio button is checked.
        return BCReqParams.BCChannelTypes.WX_APP;
    }

    public interface PriceModeListener {
        void onPriceModeChanged(PriceInfo.PriceItem item, BCReqParams.BCChannelTypes channelTypes);
    }

    public void setOnPriceModeChangedListener(PriceModeListener listener) {
        this.listener = listener;
    }
}
