/*
 * Binds AbsPhotoPreviewActivity's pager and toolbar fields by view id when ButterKnife.bind is
 * called, and fails if either view is missing or has the wrong type; unbind sets both fields back
 * to null.
 */
package com.elrolix.secret.vault.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrolix.secret.calculator.R;

public class AbsPhotoPreviewActivity_ViewBinding implements Unbinder {
  private AbsPhotoPreviewActivity target;

  @UiThread
  public AbsPhotoPreviewActivity_ViewBinding(AbsPhotoPreviewActivity target) {
    // The one-argument form searches the activity's whole decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AbsPhotoPreviewActivity_ViewBinding(AbsPhotoPreviewActivity target, View source) {
    this.target = target;

    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPager.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AbsPhotoPreviewActivity target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPager = null;
    target.mToolbar = null;
  }
}
