/*
 * Binds KeepAliveActivity's two permission items and action button to its fields. Each is wired to
 * its click method through a debouncing listener. The views are also kept here so that unbind can
 * detach those listeners.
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

public class KeepAliveActivity_ViewBinding implements Unbinder {
  private KeepAliveActivity target;

  private View uninstallItemView;

  private View notificationItemView;

  private View nextButView;

  @UiThread
  public KeepAliveActivity_ViewBinding(KeepAliveActivity target) {
    // Uses the window's decor view as the root, so the layout must already be set before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public KeepAliveActivity_ViewBinding(final KeepAliveActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent; the description string names the field and
    // method for that error.
    view = Utils.findRequiredView(source, R.id.uninstallItemView, "field 'mAvoidUninstallItemView' and method 'onAvoidUninstallItemClicked'");
    target.mAvoidUninstallItemView = Utils.castView(view, R.id.uninstallItemView, "field 'mAvoidUninstallItemView'", PermissionNavigationItemView.class);
    uninstallItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAvoidUninstallItemClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.notificationItemView, "field 'mNotificationItemView' and method 'onNotificationItemClicked'");
    target.mNotificationItemView = Utils.castView(view, R.id.notificationItemView, "field 'mNotificationItemView'", PermissionNavigationItemView.class);
    notificationItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNotificationItemClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.nextBut, "field 'mActionTV' and method 'onHideIconClicked'");
    target.mActionTV = Utils.castView(view, R.id.nextBut, "field 'mActionTV'", TextView.class);
    nextButView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onHideIconClicked(v);
      }
    });
  }

  /**
   * target is nulled first, so a second call throws. Clearing the listeners and fields drops the
   * bound views' references to the activity.
   */
  @Override
  @CallSuper
  public void unbind() {
    KeepAliveActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAvoidUninstallItemView = null;
    target.mNotificationItemView = null;
    target.mActionTV = null;

    uninstallItemView.setOnClickListener(null);
    uninstallItemView = null;
    notificationItemView.setOnClickListener(null);
    notificationItemView = null;
    nextButView.setOnClickListener(null);
    nextButView = null;
  }
}
