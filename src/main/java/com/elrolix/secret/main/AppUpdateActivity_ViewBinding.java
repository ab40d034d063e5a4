/*
 * Attaches debounced click listeners to the update and cancel buttons of AppUpdateActivity, which
 * call onUpdateClicked and onCancelClicked. No view fields are bound. unbind removes both
 * listeners and throws if it is called a second time.
 */
package com.elrolix.secret.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrolix.secret.calculator.R;

public class AppUpdateActivity_ViewBinding implements Unbinder {
  private AppUpdateActivity target;

  /**
   * The buttons are kept so unbind can detach their listeners.
   */
  private View viewUpdate;

  private View viewUpdateCancel;

  @UiThread
  public AppUpdateActivity_ViewBinding(AppUpdateActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AppUpdateActivity_ViewBinding(final AppUpdateActivity target, View source) {
    this.target = target;

    View view;
    // The lookup fails with a message naming the handler method if the layout lacks this id.
    view = Utils.findRequiredView(source, R.id.updateBtn, "method 'onUpdateClicked'");
    viewUpdate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onUpdateClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.updateCancelBtn, "method 'onCancelClicked'");
    viewUpdateCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCancelClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AppUpdateActivity target = this.target;
    // A null target means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;


    viewUpdate.setOnClickListener(null);
    viewUpdate = null;
    viewUpdateCancel.setOnClickListener(null);
    viewUpdateCancel = null;
  }
}
