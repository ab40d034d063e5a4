/*
 * A compound view that shows one price tier as a month count and a per-month price line, inflated
 * from pay_price_mode into this FrameLayout. The constructor looks up both text views once.
 * setPrice fills them from a MembershipConfig.PriceTier and can be called again to show another
 * tier.
 */
package com.elrolix.secret.payment.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elrolix.secret.base.util.DecimalUtils;
import com.elrolix.secret.calculator.R;
import com.elrolix.secret.payment.billing.MembershipConfig;

public class PriceModeView extends FrameLayout {
	private TextView monthCountView;
	private TextView priceView;

	public PriceModeView(@NonNull Context context) {
		this(context, null);
	}

	public PriceModeView(@NonNull Context context, @Nullable AttributeSet attr) {
		super(context, attr);
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.pay_price_mode, this);

		monthCountView = (TextView) findViewById(R.id.monthCountTV);
		priceView = (TextView) findViewById(R.id.priceTV);

		// The price digits use the num.ttf asset font, which is loaded on each construction.
		priceView.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "num.ttf"));
	}

	public void setPrice(MembershipConfig.PriceTier priceTier) {
		monthCountView.setText(getContext().getString(R.string.month_des, priceTier.monthCount));
		// The per-month price is turned into text and passed through
		// DecimalUtils.trimTrailingZeros. It is then prefixed with the tier's unit and followed by
		// a slash and the month suffix.
		priceView.setText(priceTier.priceUnit + DecimalUtils.trimTrailingZeros(priceTier.pricePerMonth + "") + "/" + getContext().getString(R.string.month_suffix));
	}

}
