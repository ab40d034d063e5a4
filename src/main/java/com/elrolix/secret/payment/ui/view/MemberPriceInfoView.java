/*
 * Shows the member price list as a vertical view: the constructor inflates the layout, binds four
 * text views, gives the three price views one typeface loaded from the num.ttf asset and fills the
 * description with HTML-formatted text. updatePrices then sends each price item to a slot chosen
 * by its month count and writes the unit, the formatted base price and a per-month suffix there.
 */
package com.elrolix.secret.payment.ui.view;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elrolix.secret.base.util.StringUtils;
import com.elrolix.secret.calculator.R;
import com.elrolix.secret.payment.core.PriceInfo;

import java.util.List;

public class MemberPriceInfoView extends LinearLayout {

    @BindView(R.string.app_plugin_wx_background)
    TextView mPrice1TV;
    @BindView(R.string.app_plugin_wx_code)
    TextView mPrice2TV;
    @BindView(R.string.app_plugin_wx_code_des)
    TextView mPrice3TV;
    @BindView(R.string.action_open_app)
    TextView mDescriptionTV;

    public MemberPriceInfoView(Context context) {
        this(context,null);
    }
    public MemberPriceInfoView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.pay_member_price_view,this,true);
        ButterKnife.bind(this);

        // One Typeface instance is created per view and shared by all three price text views; the
        // description is not given it.
        Typeface typeFace = Typeface.createFromAsset(getContext().getAssets(),"num.ttf");
        mPrice1TV.setTypeface(typeFace);
        mPrice2TV.setTypeface(typeFace);
        mPrice3TV.setTypeface(typeFace);

        mDescriptionTV.setText(Html.fromHtml(getContext().getString(R.string.member_experience_tip)));
    }

    /**
     * Items whose months is not 1, 3 or 12 are skipped, and a slot with no matching item keeps the
     * text it had. If two items share a month count, the later one wins.
     */
    public void updatePrices(List<PriceInfo.PriceItem> priceItems) {
        for(PriceInfo.PriceItem item : priceItems) {
            switch (item.months) {
                case 1:
                    setPriceText(mPrice1TV, item);
                    break;
                case 3:
                    setPriceText(mPrice3TV, item);
                    break;
                case 12:
                    // the yearly price is shown in the second slot
                    setPriceText(mPrice2TV, item);
                    break;
            }
        }
    }

    private void setPriceText(TextView priceTV, PriceInfo.PriceItem item) {
        // The text is the unit, then StringUtils.formatNumber applied to the string form of
        // basePrice, then "/" and the month_suffix string. The same per-month suffix is used for
        // the 3 and 12 month slots as well.
        priceTV.setText(item.unit + StringUtils.formatNumber("" + item.basePrice) + "/" + getContext().getString(R.string.month_suffix));
    }
}
