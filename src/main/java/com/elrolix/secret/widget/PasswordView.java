/*
 * Shows a password as a horizontal row with one inflated pwd_item per character.
 */
package com.elrolix.secret.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrolix.secret.calculator.R;

public class PasswordView extends LinearLayout {

    public PasswordView(Context context,
                        @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * Each call appends to the existing children; an empty string adds nothing, and password must
     * not be null.
     */
    public void setPassword(String password) {
        for (int i = 0; i < password.length(); i++) {
            String passwordItem = password.charAt(i) + "";
            // A null parent means the item's root layout attributes are dropped and addView
            // applies LinearLayout defaults.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.pwd_item, null);
            TextView textView = (TextView) view.findViewById(R.id.numberTV);
            textView.setText(passwordItem);
            addView(view);
        }
    }
}
