/*
 * Binds PayConfirmDialog's views into its fields and sends taps on the two channel rows and the
 * confirm button to its handlers. The one-argument constructor searches the dialog window's decor
 * view, which only works after the dialog has set its content view. Click targets are kept
 * privately so that unbind() can detach their debounced listeners. unbind() nulls the dialog's
 * fields and listeners and throws if called twice.
 */
package com.elrolix.secret.payment.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrolix.secret.calculator.R;

public class PayConfirmDialog_ViewBinding implements Unbinder {
  private PayConfirmDialog target;

  private View weixinView;

  private View zfbView;

  private View confirmPayView;

  @UiThread
  public PayConfirmDialog_ViewBinding(PayConfirmDialog target) {
    // PayConfirmDialog calls setContentView before ButterKnife.bind, so the decor view already
    // holds the required ids.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PayConfirmDialog_ViewBinding(final PayConfirmDialog target, View source) {
    this.target = target;

    View view;
    target.mMemberTypeTV = Utils.findRequiredViewAsType(source, R.id.memberTypeTV, "field 'mMemberTypeTV'", TextView.class);
    target.mWeiXinRadioBtn = Utils.findRequiredViewAsType(source, R.id.weixinRadioBtn, "field 'mWeiXinRadioBtn'", RadioButton.class);
    target.mZFBRadioBtn = Utils.findRequiredViewAsType(source, R.id.zfbRadioBtn, "field 'mZFBRadioBtn'", RadioButton.class);
    target.mTotalPriceTV = Utils.findRequiredViewAsType(source, R.id.totalPriceTV, "field 'mTotalPriceTV'", TextView.class);
    target.mDiscountTV = Utils.findRequiredViewAsType(source, R.id.discountTV, "field 'mDiscountTV'", TextView.class);
    target.mDiscountVG = Utils.findRequiredViewAsType(source, R.id.discountLL, "field 'mDiscountVG'", ViewGroup.class);
    // The whole wexinLL row, not the radio button itself, receives the tap and calls onWXClicked.
    view = Utils.findRequiredView(source, R.id.wexinLL, "method 'onWXClicked'");
    weixinView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onWXClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.zfbLL, "method 'onZFBClicked'");
    zfbView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onZFBClicked(v);
      }
    });
    // The confirm button starts onPayClicked, which either shows the conversion alert or begins
    // payment.
    view = Utils.findRequiredView(source, R.id.confirmPayBtn, "method 'onPayClicked'");
    confirmPayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPayClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PayConfirmDialog target = this.target;
    // A second unbind() fails here because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMemberTypeTV = null;
    target.mWeiXinRadioBtn = null;
    target.mZFBRadioBtn = null;
    target.mTotalPriceTV = null;
    target.mDiscountTV = null;
    target.mDiscountVG = null;

    // The listeners capture the dialog, so they are removed before the view references are
    // dropped.
    weixinView.setOnClickListener(null);
    weixinView = null;
    zfbView.setOnClickListener(null);
    zfbView = null;
    confirmPayView.setOnClickListener(null);
    confirmPayView = null;
  }
}
