/*
 * Connects DialSettingActivity's four view fields to their layout views and sends clicks on the
 * private income item to onPrivateIncomeItemClicked. Every lookup is required, so a missing id
 * throws during construction instead of leaving a null field. unbind clears the fields and the
 * listener.
 */
package com.elrolix.secret.dial.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrolix.secret.common.widget.SettingItemView;
import com.elrolix.secret.calculator.R;

public class DialSettingActivity_ViewBinding implements Unbinder {
  private DialSettingActivity target;

  /**
   * Kept only so unbind can remove the click listener it attaches.
   */
  private View privateIncomeItemView;

  @UiThread
  public DialSettingActivity_ViewBinding(DialSettingActivity target) {
    // Uses the window's decor view as the root, so lookups search the whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DialSettingActivity_ViewBinding(final DialSettingActivity target, View source) {
    this.target = target;

    View view;
    target.mMarkSettingItem = Utils.findRequiredViewAsType(source, R.id.markItem, "field 'mMarkSettingItem'", SettingItemView.class);
    target.mPrivateContactItem = Utils.findRequiredViewAsType(source, R.id.privateContactItem, "field 'mPrivateContactItem'", SettingItemView.class);
    // One lookup serves both the field and the click handler. The description names both for the
    // error message.
    view = Utils.findRequiredView(source, R.id.privateIncomeItem, "field 'mPrivateIncomeItem' and method 'onPrivateIncomeItemClicked'");
    target.mPrivateIncomeItem = Utils.castView(view, R.id.privateIncomeItem, "field 'mPrivateIncomeItem'", SettingItemView.class);
    privateIncomeItemView = view;
    // The debouncing listener drops rapid repeat clicks, so one tap opens only one income dialog.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPrivateIncomeItemClicked();
      }
    });
    target.mPrivateVG = Utils.findRequiredViewAsType(source, R.id.privateVG, "field 'mPrivateVG'", ViewGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DialSettingActivity target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMarkSettingItem = null;
    target.mPrivateContactItem = null;
    target.mPrivateIncomeItem = null;
    target.mPrivateVG = null;

    privateIncomeItemView.setOnClickListener(null);
    privateIncomeItemView = null;

  }
}
