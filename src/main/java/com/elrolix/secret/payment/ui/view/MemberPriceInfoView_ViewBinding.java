/*
 * Connects a MemberPriceInfoView to its three price text views and its description text view by
 * id, and clears those fields again on unbind. The one-argument constructor uses the view itself
 * as the source to search.
 */
package com.elrolix.secret.payment.ui.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrolix.secret.calculator.R;

public class MemberPriceInfoView_ViewBinding implements Unbinder {
    private MemberPriceInfoView target;

    @UiThread
    public MemberPriceInfoView_ViewBinding(MemberPriceInfoView target) {
        this(target, target);
    }

    @UiThread
    public MemberPriceInfoView_ViewBinding(MemberPriceInfoView target, View source) {
        this.target = target;
        // findRequiredViewAsType throws when the id is absent or the view has another type. The
        // quoted field name appears in that error.
        target.mPrice1TV = Utils.findRequiredViewAsType(source, R.id.price1TV, "field 'mPrice1TV'", TextView.class);
        target.mPrice2TV = Utils.findRequiredViewAsType(source, R.id.price2TV, "field 'mPrice2TV'", TextView.class);
        target.mPrice3TV = Utils.findRequiredViewAsType(source, R.id.price3TV, "field 'mPrice3TV'", TextView.class);
        target.mDescriptionTV = Utils.findRequiredViewAsType(source, R.id.descriptionTV, "field 'mDescriptionTV'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MemberPriceInfoView target = this.target;
        // The first unbind sets target to null, so a second unbind throws here instead of nulling
        // fields twice.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.mPrice1TV = null;
        target.mPrice2TV = null;
        target.mPrice3TV = null;
        target.mDescriptionTV = null;
    }
}
