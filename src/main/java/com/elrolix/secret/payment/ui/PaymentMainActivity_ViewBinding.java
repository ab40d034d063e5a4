/*
 * Butter Knife binding for PaymentMainActivity. It finds the required views in a source view,
 * assigns them to the activity's fields, and routes clicks on the privacy and upgrade views to
 * onPrivacyClicked and onUpgradeClicked. The one-argument constructor binds against the window's
 * decor view. unbind clears those fields and listeners, and it can run only once.
 */
package com.elrolix.secret.payment.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrolix.secret.calculator.R;

public class PaymentMainActivity_ViewBinding implements Unbinder {
  private PaymentMainActivity target;

  private View privacyView;

  private View upgradeView;

  @UiThread
  public PaymentMainActivity_ViewBinding(PaymentMainActivity target) {
    // The decor view holds the whole window, so setContentView must have run first or the required
    // lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PaymentMainActivity_ViewBinding(final PaymentMainActivity target, View source) {
    this.target = target;

    View view;
    target.mMemberRecyclerView = Utils.findRequiredViewAsType(source, R.id.memberRecyclerView, "field 'mMemberRecyclerView'", RecyclerView.class);
    target.mRightRecyclerView = Utils.findRequiredViewAsType(source, R.id.rightRecyclerView, "field 'mRightRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.privacyTV, "field 'mPrivacyTV' and method 'onPrivacyClicked'");
    target.mPrivacyTV = Utils.castView(view, R.id.privacyTV, "field 'mPrivacyTV'", TextView.class);
    privacyView = view;
    // Clicks pass through Butter Knife's debouncing listener, which ignores rapid repeat clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {    @Override    public void doClick(View v) {      target.onPrivacyClicked(v);    }});
    view = Utils.findRequiredView(source, R.id.upgradeBtn, "field 'mUpgradeTV' and method 'onUpgradeClicked'");
    target.mUpgradeTV = Utils.castView(view, R.id.upgradeBtn, "field 'mUpgradeTV'", TextView.class);
    upgradeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {    @Override    public void doClick(View v) {      target.onUpgradeClicked(v);    }});
    target.mProgressBarVG = Utils.findRequiredViewAsType(source, R.id.progressBarLL, "field 'mProgressBarVG'", ViewGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PaymentMainActivity target = this.target;
    // A second unbind throws, because target is set to null the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMemberRecyclerView = null;
    target.mRightRecyclerView = null;
    target.mPrivacyTV = null;
    target.mUpgradeTV = null;
    target.mProgressBarVG = null;

    // Listeners are removed so that the views no longer hold the activity.
    privacyView.setOnClickListener(null);
    privacyView = null;
    upgradeView.setOnClickListener(null);
    upgradeView = null;
  }
}
