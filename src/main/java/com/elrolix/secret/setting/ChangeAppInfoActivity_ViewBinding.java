/*
 * Connects ChangeAppInfoActivity's annotated fields to views found under a root view, and sends
 * clicks on the apply button to onActionClicked; unbind undoes both. Every lookup is required and
 * typed, so a missing id or a wrong view class fails while the binding is being built.
 */
package com.elrolix.secret.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrolix.secret.calculator.R;

public class ChangeAppInfoActivity_ViewBinding implements Unbinder {
  private ChangeAppInfoActivity target;

  private View applyButton;

  @UiThread
  public ChangeAppInfoActivity_ViewBinding(ChangeAppInfoActivity target) {
    // Uses the activity's decor view as the root, so the content view must already be set when
    // this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChangeAppInfoActivity_ViewBinding(final ChangeAppInfoActivity target, View source) {
    this.target = target;

    View view;
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPager.class);
    target.mAppNameTV = Utils.findRequiredViewAsType(source, R.id.appNameTV, "field 'mAppNameTV'", TextView.class);
    // applyBtn is looked up once and serves as both the mActionTV field and the click source; it
    // is kept in applyButton so that unbind can remove the listener.
    view = Utils.findRequiredView(source, R.id.applyBtn, "field 'mActionTV' and method 'onActionClicked'");
    target.mActionTV = Utils.castView(view, R.id.applyBtn, "field 'mActionTV'", TextView.class);
    applyButton = view;
    // DebouncingOnClickListener drops rapid repeat taps, so a fast double tap opens the
    // confirmation dialog only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onActionClicked();
      }
    });
    target.mLeftIV = Utils.findRequiredViewAsType(source, R.id.leftIV, "field 'mLeftIV'", ImageView.class);
    target.mRightIV = Utils.findRequiredViewAsType(source, R.id.rightIV, "field 'mRightIV'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChangeAppInfoActivity target = this.target;
    // Works only once; a second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPager = null;
    target.mAppNameTV = null;
    target.mActionTV = null;
    target.mLeftIV = null;
    target.mRightIV = null;

    applyButton.setOnClickListener(null);
    applyButton = null;
  }
}
