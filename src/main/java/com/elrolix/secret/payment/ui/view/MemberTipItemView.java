/*
 * Builds a clickable benefit row from XML attributes. The title, subtitle and icon replace the
 * inflated layout's own values only when set, and m_showInfo set to false hides the info icon. A
 * tap opens a MemberTipDialog with the row's view id, title, subtitle and m_itemDescription; the
 * dialog shows the description as its HTML body.
 */
package com.elrolix.secret.payment.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrolix.secret.calculator.R;
import com.elrolix.secret.payment.ui.dialog.MemberTipDialog;

/**
 * 会员权益提示item
 */

public class MemberTipItemView extends LinearLayout {
    public MemberTipItemView(Context context) {
        this(context, null);
    }

    public MemberTipItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.pay_tip_item_view, this);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.memberItemView);
        TextView titleTV = (TextView) findViewById(R.id.titleTV);
        String title = typedArray.getString(R.styleable.memberItemView_m_itemTitle);
        if (!TextUtils.isEmpty(title)) {
            titleTV.setText(title);
        }
        TextView descriptionTV = (TextView) findViewById(R.id.descriptionTV);
        String subTitle = typedArray.getString(R.styleable.memberItemView_m_itemSubTitle);
        if (!TextUtils.isEmpty(subTitle)) {
            descriptionTV.setText(subTitle);
        }
        ImageView iconIV = (ImageView) findViewById(R.id.iconIV);
        Drawable drawable = typedArray.getDrawable(R.styleable.memberItemView_m_itemIcon);
        if (drawable != null) {
            iconIV.setImageDrawable(drawable);
        }
        if (!typedArray.getBoolean(R.styleable.memberItemView_m_showInfo, true)) {
            findViewById(R.id.infoIV).setVisibility(GONE);
        }
        // The description is read here, before recycle, and is captured by the listener; the row
        // itself never displays it.
        String description = typedArray.getString(R.styleable.memberItemView_m_itemDescription);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // getId() is read at click time and passed on, so the dialog can recognise the
                // storage tip and fill its placeholders. title and subTitle are null when their
                // attributes are unset.
                showTipDialog(getId(), title, subTitle, description);
            }
        });

        // Every value is copied out before recycling, so the listener does not hold the
        // TypedArray.
        typedArray.recycle();
    }

    private void showTipDialog(int stringId, String title, String subTitle, String description) {
        MemberTipDialog tipDialog = new MemberTipDialog(getContext(), stringId, title, subTitle, description);
        tipDialog.show();
    }
}
