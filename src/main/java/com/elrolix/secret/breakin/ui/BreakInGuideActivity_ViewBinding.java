/*
 * Wires the guide's start and back views to onStartClicked and onBackClicked, and removes those
 * listeners on unbind.
 */
package com.elrolix.secret.breakin.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrolix.secret.calculator.R;

public class BreakInGuideActivity_ViewBinding implements Unbinder {
    private BreakInGuideActivity target;
    /**
     * The bound views are kept so that unbind can detach their listeners.
     */
    private View nextButView;
    private View backView;

    @UiThread
    public BreakInGuideActivity_ViewBinding(BreakInGuideActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public BreakInGuideActivity_ViewBinding(final BreakInGuideActivity target,
                                            View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is missing from the layout; the description text names
        // the handler in that error.
        view = Utils.findRequiredView(source, R.id.nextBut, "method 'onStartClicked'");
        nextButView = view;
        // ButterKnife's DebouncingOnClickListener drops clicks that arrive too soon after one it
        // accepted, so a double tap does not start the flow twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onStartClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.backIV, "method 'onBackClicked'");
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBackClicked(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // Target is cleared first, so a second unbind throws before touching the views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;
        nextButView.setOnClickListener(null);
        nextButView = null;
        backView.setOnClickListener(null);
        backView = null;
    }
}
