/*
 * Connects PermissionNavigationActivity's five annotated fields and click handlers to its layout,
 * following Butter Knife's Unbinder contract. The constructor finds each required view under the
 * source root, casts it into the matching activity field, keeps its own reference to it, and
 * attaches a debouncing click listener that calls the matching handler. unbind undoes all of this
 * and may run only once, because the cleared target marks the bindings as released.
 */
package com.elrolix.secret.applock.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrolix.secret.calculator.R;
import com.elrolix.secret.applock.ui.widget.PermissionNavigationItemView;

public class PermissionNavigationActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind. A null target is how a second unbind call is detected.
     */
    private PermissionNavigationActivity target;

    /**
     * These are kept separately from the activity fields so unbind can still detach the listeners
     * after it has nulled those fields.
     */
    private View usageView;
    private View overlayView;
    private View patternView;
    private View pinView;
    private View nextView;

    @UiThread
    public PermissionNavigationActivity_ViewBinding(PermissionNavigationActivity target) {
        // Uses the window's decor view as the root, so the ids are searched across the whole
        // activity window.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public PermissionNavigationActivity_ViewBinding(final PermissionNavigationActivity target, View source) {
        this.target = target;

        View view;
        // If the id is missing, findRequiredView throws, and the description string names the
        // field and method in the error. castView likewise fails when the view is not a
        // PermissionNavigationItemView.
        view = Utils.findRequiredView(source, R.id.usageItemView, "field 'mUsageItemView' and method 'onUsageItemViewClicked'");
        target.mUsageItemView = Utils.castView(view, R.id.usageItemView, "field 'mUsageItemView'", PermissionNavigationItemView.class);
        usageView = view;
        // The debouncing listener suppresses rapid repeated clicks, so a double tap does not fire
        // the handler twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onUsageItemViewClicked(v);
            }
        });

        view = Utils.findRequiredView(source, R.id.overlayItemView, "field 'mOverlayItemView' and method 'onOverlayItemViewClicked'");
        target.mOverlayItemView = Utils.castView(view, R.id.overlayItemView, "field 'mOverlayItemView'", PermissionNavigationItemView.class);
        overlayView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onOverlayItemViewClicked(v);
            }
        });

        view = Utils.findRequiredView(source, R.id.patternItemView, "field 'mPatternItemView' and method 'onPatternItemViewClicked'");
        target.mPatternItemView = Utils.castView(view, R.id.patternItemView, "field 'mPatternItemView'", PermissionNavigationItemView.class);
        patternView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onPatternItemViewClicked(v);
            }
        });

        view = Utils.findRequiredView(source, R.id.PINItemView, "field 'mPINItemView' and method 'onPINItemViewClicked'");
        target.mPINItemView = Utils.castView(view, R.id.PINItemView, "field 'mPINItemView'", PermissionNavigationItemView.class);
        pinView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onPINItemViewClicked(v);
            }
        });

        // The next button is bound as a plain TextView because only setEnabled and isEnabled are
        // used on it.
        view = Utils.findRequiredView(source, R.id.nextBut, "field 'mDownTV' and method 'onDownClicked'");
        target.mDownTV = Utils.castView(view, R.id.nextBut, "field 'mDownTV'", TextView.class);
        nextView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onDownClicked(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        PermissionNavigationActivity target = this.target;
        // Calling unbind a second time fails fast instead of touching views that were already
        // released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        this.target = null;

        // Nulling the activity fields drops its references to the views.
        target.mUsageItemView = null;
        target.mOverlayItemView = null;
        target.mPatternItemView = null;
        target.mPINItemView = null;
        target.mDownTV = null;

        // The listeners capture the target activity, so they are removed to keep the views from
        // holding on to it.
        usageView.setOnClickListener(null);
        usageView = null;
        overlayView.setOnClickListener(null);
        overlayView = null;
        patternView.setOnClickListener(null);
        patternView = null;
        pinView.setOnClickListener(null);
        pinView = null;
        nextView.setOnClickListener(null);
        nextView = null;
    }
}
