/*
 * Connects SavePowerTipActivity's three click targets to its @OnClick handlers and releases them
 * again. The constructor finds each required view under the given root, keeps it in a field, and
 * attaches a debouncing listener that forwards the click to the activity. unbind clears those
 * listeners and references, and may run only once.
 */
package com.elrolix.secret.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrolix.secret.calculator.R;

public class SavePowerTipActivity_ViewBinding implements Unbinder {
  private SavePowerTipActivity target;

  private View viewActionBtn;

  private View viewSetLaterTV;

  private View viewBackIV;

  @UiThread
  public SavePowerTipActivity_ViewBinding(SavePowerTipActivity target) {
    // With no explicit root, views are looked up in the window's decor view, so the content view
    // must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SavePowerTipActivity_ViewBinding(final SavePowerTipActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with this description text if the id is not in the layout.
    view = Utils.findRequiredView(source, R.id.actionBtn, "method 'onOpenAccessibilityClicked'");
    viewActionBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOpenAccessibilityClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.setLaterTV, "method 'onSetLaterClicked'");
    viewSetLaterTV = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSetLaterClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.backIV, "method 'onBackClicked'");
    viewBackIV = view;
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
    // A second call throws, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Removing the listeners drops their references to the activity, so views still held elsewhere
    // do not keep it alive.
    viewActionBtn.setOnClickListener(null);
    viewActionBtn = null;
    viewSetLaterTV.setOnClickListener(null);
    viewSetLaterTV = null;
    viewBackIV.setOnClickListener(null);
    viewBackIV = null;
  }
}
