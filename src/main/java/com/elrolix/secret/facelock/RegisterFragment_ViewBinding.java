/*
 * Wires three views of a RegisterFragment, the shutter, return and confirm buttons, to the
 * fragment's matching click methods, and unwires them again in unbind. Each listener is a
 * DebouncingOnClickListener. The constructor fails if any of the three ids is missing from the
 * source view, and unbind can succeed only once.
 */
package com.elrolix.secret.facelock;

import com.elrolix.secret.calculator.R;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class RegisterFragment_ViewBinding implements Unbinder {
  private RegisterFragment target;

  private View shutterView;
  private View returnView;
  private View confirmView;

  @UiThread
  public RegisterFragment_ViewBinding(final RegisterFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails when the id is absent, naming the method that needed the view.
    view = Utils.findRequiredView(source, R.id.shutterIV, "method 'onShutterClicked'");
    shutterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShutterClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.returnIV, "method 'onReturnClicked'");
    returnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onReturnClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.confirmIV, "method 'onConfirmClicked'");
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onConfirmClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind throws, so callers must not clear the bindings twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    shutterView.setOnClickListener(null);
    shutterView = null;
    returnView.setOnClickListener(null);
    returnView = null;
    confirmView.setOnClickListener(null);
    confirmView = null;
  }
}
