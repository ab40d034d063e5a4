/*
 * Butterknife binding for VaultMainFragment: the constructor finds the grid and the progress views
 * in the inflated layout and stores them in the fragment's fields, and unbind clears them. Each
 * lookup is required, so a missing view or one of the wrong type fails at bind time.
 */
package com.elrolix.secret.vault.ui;

import com.elrolix.secret.calculator.R;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;


public class VaultMainFragment_ViewBinding implements Unbinder {
    private VaultMainFragment target;

    @UiThread
    public VaultMainFragment_ViewBinding(VaultMainFragment target, View source) {
        this.target = target;

        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
        target.mProgressBarVG = Utils.findRequiredViewAsType(source, R.id.progressBarLL, "field 'mProgressBarVG'", ViewGroup.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        VaultMainFragment target = this.target;
        // A second unbind throws, because the first call cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;
        target.mProgressBarVG = null;
    }
}
