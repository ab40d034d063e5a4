/*
 * Finds the preview activity's pager, toolbar, bottom bar and date text by id in a root view and
 * assigns them to its fields. unbind clears them again. Each lookup is required, so a missing view
 * fails the bind at once instead of leaving a null field.
 */
package com.elrolix.secret.albums.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrolix.secret.calculator.R;

public class BasePhotoPreviewActivity_ViewBinding implements Unbinder {
  private BasePhotoPreviewActivity target;

  @UiThread
  public BasePhotoPreviewActivity_ViewBinding(BasePhotoPreviewActivity target) {
    // With no root given, the lookups search the activity's whole window decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BasePhotoPreviewActivity_ViewBinding(BasePhotoPreviewActivity target, View source) {
    this.target = target;

    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPager.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mBottomBar = Utils.findRequiredView(source, R.id.bottomBar, "field 'mBottomBar'");
    target.mDateTV = Utils.findRequiredViewAsType(source, R.id.dateTV, "field 'mDateTV'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BasePhotoPreviewActivity target = this.target;
    // A second unbind throws, because target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPager = null;
    target.mToolbar = null;
    target.mBottomBar = null;
    target.mDateTV = null;
  }
}
