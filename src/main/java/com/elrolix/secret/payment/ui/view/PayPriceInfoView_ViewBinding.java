/*
 * Binds PayPriceInfoView's two radio buttons and its description text by id, and sends clicks on
 * the two channel rows to onWXClicked and onZFBClicked. The listeners sit on the row views rather
 * than on the radio buttons, and the rows are kept in fields so that unbind can detach them.
 */
package com.elrolix.secret.payment.ui.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrolix.secret.calculator.R;

public class PayPriceInfoView_ViewBinding implements Unbinder {
    private PayPriceInfoView target;
    private View weiXinView;
    private View zfbView;

    @UiThread
    public PayPriceInfoView_ViewBinding(PayPriceInfoView target) {
        this(target, target);
    }

    @UiThread
    public PayPriceInfoView_ViewBinding(final PayPriceInfoView target, View source) {
        this.target = target;
        // Each lookup throws if its id is missing from the inflated layout, naming the field in
        // the error.
        target.mWeiXinRadioBtn = Utils.findRequiredViewAsType(source, R.id.weixinRadioBtn, "field 'mWeiXinRadioBtn'", RadioButton.class);
        target.mZFBRadioBtn = Utils.findRequiredViewAsType(source, R.id.zfbRadioBtn, "field 'mZFBRadioBtn'", RadioButton.class);
        target.mDescriptionTV = Utils.findRequiredViewAsType(source, R.id.payDescriptionTV, "field 'mDescriptionTV'", TextView.class);
        // The row is found as a plain View because only its click is used. The local variable is
        // reused for the second row once this reference is stored.
        View view = Utils.findRequiredView(source, R.id.wexinLL, "method 'onWXClicked'");
        this.weiXinView = view;
        // Debouncing drops a click that arrives before the previous click's posted re-enable. Each
        // handler sets both radio checks and re-sends the current item.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onWXClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.zfbLL, "method 'onZFBClicked'");
        this.zfbView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onZFBClicked();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        PayPriceInfoView target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target first makes a second unbind throw. Detaching both row listeners stops
        // them from calling into the released view.
        this.target = null;
        target.mWeiXinRadioBtn = null;
        target.mZFBRadioBtn = null;
        target.mDescriptionTV = null;
        this.weiXinView.setOnClickListener(null);
        this.weiXinView = null;
        this.zfbView.setOnClickListener(null);
        this.zfbView = null;
    }
}
