/*
 * Connects MemberTipDialog's fields and click handlers to its views; ButterKnife.bind(dialog)
 * finds this class by name. The constructor looks up each required view, stores it in the dialog's
 * field, and sends clicks on the action and close views to onUpgradeClicked and onCloseClicked.
 * unbind clears all of this and can run only once.
 */
package com.elrolix.secret.payment.ui.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrolix.secret.calculator.R;

public class MemberTipDialog_ViewBinding implements Unbinder {
    private MemberTipDialog target;

    private View actionView;
    private View closeView;

    @UiThread
    public MemberTipDialog_ViewBinding(MemberTipDialog target) {
        // Looks up views in the decor view, so the dialog's content must already be set or the
        // required lookups throw.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MemberTipDialog_ViewBinding(final MemberTipDialog target, View source) {
        this.target = target;
        // The quoted descriptions appear only in the exception thrown when a required view is
        // missing.
        target.mTitleTV = Utils.findRequiredViewAsType(source, R.id.titleTV, "field 'mTitleTV'", TextView.class);
        target.mSubTitleTV = Utils.findRequiredViewAsType(source, R.id.subTitleTV, "field 'mSubTitleTV'", TextView.class);
        target.mDescriptionTV = Utils.findRequiredViewAsType(source, R.id.descriptionTV, "field 'mDescriptionTV'", TextView.class);
        View view = Utils.findRequiredView(source, R.id.actionTV, "field 'mActionTV' and method 'onUpgradeClicked'");
        target.mActionTV = Utils.castView(view, R.id.actionTV, "field 'mActionTV'", TextView.class);
        actionView = view;
        // The debouncing listener ignores taps that come in quick succession, so a fast double tap
        // runs onUpgradeClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onUpgradeClicked(v);
            }
        });
        View closeView = Utils.findRequiredView(source, R.id.closeIV, "field 'mCloseIV' and method 'onCloseClicked'");
        target.mCloseIV = Utils.castView(closeView, R.id.closeIV, "field 'mCloseIV'", ImageView.class);
        // The local closeView hides the field of the same name, so the qualified this is what
        // stores the view for unbind.
        MemberTipDialog_ViewBinding.this.closeView = closeView;
        closeView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCloseClicked(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        MemberTipDialog target = this.target;
        // Setting target to null first marks the binding as spent, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTitleTV = null;
        target.mSubTitleTV = null;
        target.mDescriptionTV = null;
        target.mActionTV = null;
        target.mCloseIV = null;

        actionView.setOnClickListener(null);
        actionView = null;
        closeView.setOnClickListener(null);
        closeView = null;
    }
}
