/*
 * Binds PayConfirmView's total text, discount text, discount group and confirm button by id, and
 * sends confirm-button clicks to doPayAction through a debouncing listener. unbind reverses this,
 * nulling the fields and detaching the click listener.
 */
package com.elrolix.secret.payment.ui.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrolix.secret.calculator.R;

public class PayConfirmView_ViewBinding implements Unbinder {
    private PayConfirmView target;
    private View confirmPayView;

    @UiThread
    public PayConfirmView_ViewBinding(PayConfirmView target) {
        this(target, target);
    }

    @UiThread
    public PayConfirmView_ViewBinding(final PayConfirmView target, View source) {
        this.target = target;
        target.mTotalPriceTV = Utils.findRequiredViewAsType(source, R.id.totalPriceTV, "field 'mTotalPriceTV'", TextView.class);
        target.mDiscountTV = Utils.findRequiredViewAsType(source, R.id.discountTV, "field 'mDiscountTV'", TextView.class);
        target.mDiscountVG = Utils.findRequiredViewAsType(source, R.id.discountLL, "field 'mDiscountVG'", ViewGroup.class);
        // The button is found once as a plain View, so the same reference serves the field cast
        // and the click listener. It is kept in confirmPayView for unbind.
        View view = Utils.findRequiredView(source, R.id.confirmPayBtn, "field 'mConfirmBtn' and method 'doPayAction'");
        target.mConfirmBtn = Utils.castView(view, R.id.confirmPayBtn, "field 'mConfirmBtn'", Button.class);
        this.confirmPayView = view;
        // DebouncingOnClickListener drops a click that arrives before its posted re-enable runs,
        // so a quick double tap calls doPayAction once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.doPayAction();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        PayConfirmView target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target first makes a second unbind throw.
        this.target = null;
        target.mTotalPriceTV = null;
        target.mDiscountTV = null;
        target.mDiscountVG = null;
        target.mConfirmBtn = null;
        // Removing the listener stops the button from holding the anonymous listener and, through
        // it, the target view.
        this.confirmPayView.setOnClickListener(null);
        this.confirmPayView = null;
    }
}
