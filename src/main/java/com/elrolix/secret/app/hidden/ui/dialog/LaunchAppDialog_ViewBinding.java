/*
 * ButterKnife binding for LaunchAppDialog. It finds the required close icon and forwards its
 * clicks, debounced, to onCloseBtnClicked. unbind detaches that listener and clears the stored
 * references, and it may run only once.
 */
package com.elrolix.secret.app.hidden.ui.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrolix.secret.calculator.R;

public class LaunchAppDialog_ViewBinding implements Unbinder {
  private LaunchAppDialog target;

  private View closeView;

  @UiThread
  public LaunchAppDialog_ViewBinding(LaunchAppDialog target) {
    // Uses the decor view as the search root, so the dialog's content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LaunchAppDialog_ViewBinding(final LaunchAppDialog target, View source) {
    this.target = target;

    View view;
    // Throws if the layout has no closeIV, so a missing icon shows up when the dialog is created.
    view = Utils.findRequiredView(source, R.id.closeIV, "method 'onCloseBtnClicked'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onCloseBtnClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A repeat call throws instead of failing on the already cleared closeView.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // The listener captures target, so clearing it releases the dialog from the view.
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
