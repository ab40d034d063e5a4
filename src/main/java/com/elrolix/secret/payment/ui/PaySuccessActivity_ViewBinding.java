/*
 * Binds PaySuccessActivity's result view and amount text into its fields and routes back-button
 * taps to onBackBtnClicked. The one-argument constructor searches the window's decor view. The
 * back button is kept so that unbind() can detach its debounced listener. unbind() clears the
 * fields and throws on a second call.
 */
package com.elrolix.secret.payment.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrolix.secret.common.widget.ResultView;
import com.elrolix.secret.calculator.R;

public class PaySuccessActivity_ViewBinding implements Unbinder {
  private PaySuccessActivity target;

  private View backBtnView;

  @UiThread
  public PaySuccessActivity_ViewBinding(PaySuccessActivity target) {
    // The decor view only holds these ids once the activity's content view is set, so this must
    // run after setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PaySuccessActivity_ViewBinding(final PaySuccessActivity target, View source) {
    this.target = target;

    View view;
    target.mResultView = Utils.findRequiredViewAsType(source, R.id.result_view, "field 'mResultView'", ResultView.class);
    target.mPayAmountTV = Utils.findRequiredViewAsType(source, R.id.payAmountTV, "field 'mPayAmountTV'", TextView.class);
    // The back button is not stored in the activity; it only forwards its tap to onBackBtnClicked.
    view = Utils.findRequiredView(source, R.id.backBtn, "method 'onBackBtnClicked'");
    backBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackBtnClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PaySuccessActivity target = this.target;
    // A repeated unbind() fails here because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mResultView = null;
    target.mPayAmountTV = null;

    // The listener captures the activity, so it is detached before the reference is dropped.
    backBtnView.setOnClickListener(null);
    backBtnView = null;
  }
}
