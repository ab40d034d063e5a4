/*
 * Assigns the dialog's RecyclerView field from the inflated layout, and clears it on unbind so the
 * dialog stops referencing the view.
 */
package com.elrolix.secret.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrolix.secret.calculator.R;

public class ActionSelectDialog_ViewBinding implements Unbinder {
    private ActionSelectDialog target;

    @UiThread
    public ActionSelectDialog_ViewBinding(ActionSelectDialog target) {
        // Uses the window's decor view as the search root, which finds recycler_view only once the
        // content view has been set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ActionSelectDialog_ViewBinding(ActionSelectDialog target, View source) {
        this.target = target;
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'",  RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ActionSelectDialog target = this.target;
        // Unbinding twice throws, because the target is nulled on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;
    }
}
