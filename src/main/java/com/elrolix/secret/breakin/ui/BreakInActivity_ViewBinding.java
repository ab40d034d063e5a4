/*
 * Binds BreakInActivity's recycler view and page indicator fields by id from a root view, and
 * clears them on unbind.
 */
package com.elrolix.secret.breakin.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrolix.secret.calculator.R;
import com.elrolix.secret.common.widget.PageIndicatorView;
import com.elrolix.secret.common.widget.RecyclerViewForEmpty;

public class BreakInActivity_ViewBinding implements Unbinder {
    private BreakInActivity target;

    @UiThread
    public BreakInActivity_ViewBinding(BreakInActivity target) {
        // With no root given, the window's decor view is searched, so the layout must already be
        // set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public BreakInActivity_ViewBinding(BreakInActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws when the id is missing or the view has another type, so a
        // layout change fails here at bind time.
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerViewForEmpty.class);
        target.mPageIndicatorView = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'mPageIndicatorView'", PageIndicatorView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        BreakInActivity target = this.target;
        // A second unbind throws, because target is nulled on the first.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mRecyclerView = null;
        target.mPageIndicatorView = null;
    }
}
