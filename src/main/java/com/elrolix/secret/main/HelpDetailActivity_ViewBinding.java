/*
 * Butter Knife binding for HelpDetailActivity that binds no fields and only attaches debounced
 * click listeners to the confirm and no buttons. The listeners call onConfirmBtnClicked and
 * onNoBtnClicked without the view. unbind detaches both listeners and throws if it is called a
 * second time.
 */
package com.elrolix.secret.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrolix.secret.calculator.R;

public class HelpDetailActivity_ViewBinding implements Unbinder {
  private HelpDetailActivity target;

  private View confirmButtonView;

  private View noButtonView;

  @UiThread
  public HelpDetailActivity_ViewBinding(HelpDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HelpDetailActivity_ViewBinding(final HelpDetailActivity target, View source) {
    this.target = target;

    View view;
    // The clicked view is not passed on, because the handler methods take no parameters.
    view = Utils.findRequiredView(source, R.id.confirmBtn, "method 'onConfirmBtnClicked'");
    confirmButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onConfirmBtnClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.noBtn, "method 'onNoBtnClicked'");
    noButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNoBtnClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // No activity fields are bound, so the target is only checked and cleared rather than copied
    // to a local.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Both listeners are detached because each one holds the activity as target.
    confirmButtonView.setOnClickListener(null);
    confirmButtonView = null;
    noButtonView.setOnClickListener(null);
    noButtonView = null;
  }
}
