/*
 * Routes taps on the QR image of a WeChatAttentionActivity to its onCodeClicked handler. No
 * activity fields are set, so unbind only clears the target and removes that one listener.
 */
package com.elrolix.secret.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrolix.secret.calculator.R;

public class WeChatAttentionActivity_ViewBinding implements Unbinder {
  private WeChatAttentionActivity target;

  private View qrCodeView;

  @UiThread
  public WeChatAttentionActivity_ViewBinding(WeChatAttentionActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WeChatAttentionActivity_ViewBinding(final WeChatAttentionActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.qrCodeIV, "method 'onCodeClicked'");
    qrCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The handler takes no arguments, so the clicked view v is not passed on.
        target.onCodeClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target field is checked and cleared directly, since there are no activity fields to
    // null; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    qrCodeView.setOnClickListener(null);
    qrCodeView = null;
  }
}
