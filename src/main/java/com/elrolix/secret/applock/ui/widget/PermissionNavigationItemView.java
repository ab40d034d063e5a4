/*
 * A LinearLayout that shows one setup step as an index flag, a title and a description, each
 * filled from optional XML attributes. markCompleted switches the step to its finished look: a
 * check icon on the flag, with the title and description disabled.
 */
package com.elrolix.secret.applock.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrolix.secret.calculator.R;

public class PermissionNavigationItemView  extends LinearLayout {

    private TextView flagView;
    private TextView titleView;
    private TextView descriptionView;

    public PermissionNavigationItemView(Context context) {
        this(context, null);
    }

    public PermissionNavigationItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // The item layout is inflated without a parent and then added with explicit params: full
        // width, and height that wraps the content.
        View view = LayoutInflater.from(context).inflate(R.layout.alk_navigation_item_view, null);
        addView(view, new LinearLayoutCompat.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // These lookups search the subtree that was just added, so the ids must exist in
        // alk_navigation_item_view.
        flagView = (TextView) findViewById(R.id.flagTV);
        titleView = (TextView) findViewById(R.id.titleTV);
        descriptionView = (TextView) findViewById(R.id.descriptionTV);

        // An attribute that is absent or empty leaves the layout's own text in place, because each
        // value is applied only when non-empty.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.navigationItemView);
        String val = array.getString(R.styleable.navigationItemView_n_itemTitle);
        if (!TextUtils.isEmpty(val)) {
            titleView.setText(val);
        }
        val = array.getString(R.styleable.navigationItemView_n_itemDescription);
        if (!TextUtils.isEmpty(val)) {
            descriptionView.setText(val);
        }
        val = array.getString(R.styleable.navigationItemView_n_itemIndex);
        if (!TextUtils.isEmpty(val)) {
            flagView.setText(val);
        }
        // Recycling returns the TypedArray to the framework, so no values may be read from array
        // after this line.
        array.recycle();
    }

    /**
     * Clearing the text leaves only the check background visible. Disabling the labels lets any
     * state-dependent text colors show them as done. No method reverses this.
     */
    public void markCompleted() {
        flagView.setBackgroundResource(R.drawable.alk_ic_check_circle);
        flagView.setText("");

        titleView.setEnabled(false);
        descriptionView.setEnabled(false);
    }

}
