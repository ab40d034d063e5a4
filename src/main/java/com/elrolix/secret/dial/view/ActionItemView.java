package com.elrolix.secret.dial.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrolix.secret.calculator.R;

/**
 * One action row of the bottom sheets: an icon and a label, both given in the layout
 * (attributes actionIcon and actionText).
 */
public class ActionItemView extends LinearLayout {

    public ActionItemView(Context context) {
        this(context, null);
    }

    public ActionItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.action_item_view, this, true);
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.ActionItemView);
        ((ImageView) findViewById(R.id.actionIconIV)).setImageDrawable(attributes.getDrawable(R.styleable.ActionItemView_actionIcon));
        ((TextView) findViewById(R.id.actionTextTV)).setText(attributes.getString(R.styleable.ActionItemView_actionText));
        attributes.recycle();
    }
}
