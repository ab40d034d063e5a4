/*
 * Sends clicks on the nextBut view to PermissionTipActivity.onStartClicked, passing the clicked
 * view along. No activity fields are set, only this listener, which unbind removes. The required
 * lookup throws if the layout lacks the view.
 */
package com.elrolix.secret.dial.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrolix.secret.calculator.R;

public class PermissionTipActivity_ViewBinding implements Unbinder {
  private PermissionTipActivity target;

  /**
   * Kept only so unbind can detach the listener.
   */
  private View nextButView;

  @UiThread
  public PermissionTipActivity_ViewBinding(PermissionTipActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PermissionTipActivity_ViewBinding(final PermissionTipActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.nextBut, "method 'onStartClicked'");
    nextButView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onStartClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PermissionTipActivity target = this.target;
    // A second unbind throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    nextButView.setOnClickListener(null);
    nextButView = null;

  }
}
