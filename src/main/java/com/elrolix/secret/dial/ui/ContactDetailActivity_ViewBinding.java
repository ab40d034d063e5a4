/*
 * Connects ContactDetailActivity's view fields and click handlers to the views of its layout, and
 * undoes that in unbind. The constructor finds each required view by id in the source view, casts
 * it into the activity's field, and gives the clickable ones a DebouncingOnClickListener that
 * calls the matching handler. The clickable views are also kept in fields here so unbind can
 * detach their listeners.
 */
package com.elrolix.secret.dial.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrolix.secret.dial.R;

public class ContactDetailActivity_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind; a null target marks bindings already released.
     */
    private ContactDetailActivity target;
    /**
     * Clickable views kept only so unbind can remove their listeners.
     */
    private View editActionView;
    private View blockActionView;
    private View callActionView;
    private View smsActionView;
    private View cleanCallLogView;

    @UiThread
    public ContactDetailActivity_ViewBinding(ContactDetailActivity target) {
        // Binds against the window's decor view, so the content view must already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ContactDetailActivity_ViewBinding(ContactDetailActivity target, View source) {
        this.target = target;
        // Utils.findRequiredView throws IllegalStateException naming the field when an id is
        // missing, so a layout change that drops any of these ids fails here.
        target.mCollapsingToolbarLayout =
                Utils.findRequiredViewAsType(source, R.id.collapsing_toolbar, "field 'mCollapsingToolbarLayout'" +
                        "", CollapsingToolbarLayout.class);
        target.mToolbar =
                Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.mActionContainer = Utils
                .findRequiredViewAsType(source, R.id.actionContainer, "field 'mActionContainer'", ViewGroup.class);
        target.mCallLogContainer = Utils
                .findRequiredViewAsType(source, R.id.callLogContainer, "field 'mCallLogContainer'", ViewGroup.class);
        target.mAvatarIV =
                Utils.findRequiredViewAsType(source, R.id.avatarIV, "field 'mAvatarIV'", ImageView.class);
        target.mIconBGIV =
                Utils.findRequiredViewAsType(source, R.id.iconBGIV, "field 'mIconBGIV'", ImageView.class);

        // One view serves as both the mBlockTV field and the block button, hence the combined
        // description in the error text.
        View view = Utils.findRequiredView(source, R.id.blockActionTV,
                "field 'mBlockTV' and method 'onBlockActionItemClicked'");
        target.mBlockTV = Utils.castView(view, R.id.blockActionTV, "field 'mBlockTV'",
                TextView.class);
        this.blockActionView = view;
        // DebouncingOnClickListener ignores further clicks that arrive before its previous click
        // has been handled, so rapid taps call a handler only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBlockActionItemClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.editFloatBut,
                "field 'mEditFloatingActionBtn' and method 'onEditActionClicked'");
        target.mEditFloatingActionBtn = Utils
                .castView(view, R.id.editFloatBut, "field 'mEditFloatingActionBtn'",
                        FloatingActionButton.class);
        this.editActionView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onEditActionClicked();
            }
        });
        // These three views are looked up only for their click handlers and have no field in the
        // activity.
        this.callActionView = Utils.findRequiredView(source, R.id.callActionTV,
                "method 'onCallActionItemClicked'");
        this.callActionView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCallActionItemClicked();
            }
        });
        this.smsActionView = Utils.findRequiredView(source, R.id.smsActionTV,
                "method 'onSendSMSActionItemClicked'");
        this.smsActionView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSendSMSActionItemClicked();
            }
        });
        this.cleanCallLogView =
                Utils.findRequiredView(source, R.id.cleanCallLogIV, "method 'onClearCallLogItemClicked'");
        this.cleanCallLogView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClearCallLogItemClicked();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ContactDetailActivity target = this.target;
        // A second unbind throws instead of running twice.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            // The target is cleared first, then every field and listener is nulled so neither side
            // keeps the views alive.
            this.target = null;
            target.mCollapsingToolbarLayout = null;
            target.mToolbar = null;
            target.mActionContainer = null;
            target.mCallLogContainer = null;
            target.mAvatarIV = null;
            target.mIconBGIV = null;
            target.mBlockTV = null;
            target.mEditFloatingActionBtn = null;
            this.blockActionView.setOnClickListener(null);
            this.blockActionView = null;
            this.editActionView.setOnClickListener(null);
            this.editActionView = null;
            this.callActionView.setOnClickListener(null);
            this.callActionView = null;
            this.smsActionView.setOnClickListener(null);
            this.smsActionView = null;
            this.cleanCallLogView.setOnClickListener(null);
            this.cleanCallLogView = null;
        }
    }
}
