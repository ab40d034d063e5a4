/*
 * Wires CoverItemView to its layout with ButterKnife. The constructor finds each required view by
 * id under source, assigns it to the target's field, and puts debounced click listeners on
 * contentLL and singleLL that both call onItemClicked. unbind clears every field and both
 * listeners and may run once; a second call throws IllegalStateException.
 */
package com.elrolix.secret.cover.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrolix.secret.calculator.R;

public class CoverItemView_ViewBinding implements Unbinder {
    /**
     * Kept so unbind can clear the target; null after unbind marks the bindings as cleared.
     */
    private CoverItemView coverView;
    /**
     * Kept so unbind can remove its click listener.
     */
    private View contentView;
    private View singleView;

    @UiThread
    public CoverItemView_ViewBinding(CoverItemView target) {
        // Uses the target view itself as the root for the lookups.
        this(target, target);
    }

    @UiThread
    public CoverItemView_ViewBinding(final CoverItemView target, View source) {
        this.coverView = target;
        // Throws if the id is missing from the layout, with this text naming the field and method
        // in the error.
        View contentView = Utils.findRequiredView(source, R.id.contentLL, "field 'mContentLL' and method 'onItemClicked'");
        target.mContentLL = contentView;
        this.contentView = contentView;
        // DebouncingOnClickListener suppresses rapid repeat clicks before onItemClicked runs.
        contentView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onItemClicked(p0);
            }
        });
        View singleView = Utils.findRequiredView(source, R.id.singleLL, "field 'mSingleLL' and method 'onItemClicked'");
        target.mSingleLL = singleView;
        this.singleView = singleView;
        singleView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onItemClicked(p0);
            }
        });
        // findRequiredViewAsType also casts the found view to ImageView.
        target.mEmptyIV = Utils.findRequiredViewAsType(source, R.id.emptyIV, "field 'mEmptyIV'", ImageView.class);
        target.mPhotoIV = Utils.findRequiredViewAsType(source, R.id.photoIV, "field 'mPhotoIV'", ImageView.class);
        target.mPhotoIV1 = Utils.findRequiredViewAsType(source, R.id.photoIV1, "field 'mPhotoIV1'", ImageView.class);
        target.mPhotoIV2 = Utils.findRequiredViewAsType(source, R.id.photoIV2, "field 'mPhotoIV2'", ImageView.class);
        target.mPhotoIV3 = Utils.findRequiredViewAsType(source, R.id.photoIV3, "field 'mPhotoIV3'", ImageView.class);
        target.mPhotoIV4 = Utils.findRequiredViewAsType(source, R.id.photoIV4, "field 'mPhotoIV4'", ImageView.class);
        target.mPlayView = Utils.findRequiredViewAsType(source, R.id.playView, "field 'mPlayView'", ImageView.class);
        target.mLockView = Utils.findRequiredViewAsType(source, R.id.lockView, "field 'mLockView'", ImageView.class);
        target.mLockBGView = Utils.findRequiredViewAsType(source, R.id.lockBGView, "field 'mLockBGView'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CoverItemView target = this.coverView;
        // A second unbind throws, because the target was already set to null.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.coverView = null;
            target.mContentLL = null;
            target.mSingleLL = null;
            target.mEmptyIV = null;
            target.mPhotoIV = null;
            target.mPhotoIV1 = null;
            target.mPhotoIV2 = null;
            target.mPhotoIV3 = null;
            target.mPhotoIV4 = null;
            target.mPlayView = null;
            target.mLockView = null;
            target.mLockBGView = null;
            this.contentView.setOnClickListener(null);
            this.contentView = null;
            this.singleView.setOnClickListener(null);
            this.singleView = null;
        }
    }
}
