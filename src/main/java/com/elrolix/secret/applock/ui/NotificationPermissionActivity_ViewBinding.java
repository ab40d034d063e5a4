/*
 * Wires only the back button's click to NotificationPermissionActivity.onBackClicked and keeps
 * that view so unbind can remove the listener; there are no bound fields.
 */
package com.elrolix.secret.applock.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrolix.secret.calculator.R;

public class NotificationPermissionActivity_ViewBinding implements Unbinder {
  private NotificationPermissionActivity target;

  private View backView;

  @UiThread
  public NotificationPermissionActivity_ViewBinding(NotificationPermissionActivity target) {
    // Uses the window's decor view as the root, so the layout must already be set before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NotificationPermissionActivity_ViewBinding(final NotificationPermissionActivity target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.backIV, "method 'onBackClicked'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    NotificationPermissionActivity target = this.target;
    // A second unbind throws, because target was nulled by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    backView.setOnClickListener(null);
    backView = null;
  }
}
