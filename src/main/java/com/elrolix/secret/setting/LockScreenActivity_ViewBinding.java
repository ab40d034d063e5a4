/*
 * Binds LockScreenActivity's seven SettingItemView fields to views under a root view, and wires
 * clicks on three of them (lock type, change password and face-down action) to their handlers. The
 * three clickable views are kept in fields, so unbind can remove their listeners after it nulls
 * the activity's fields. Every lookup is required and typed, so a missing id or a view that is not
 * a SettingItemView fails during construction. The other four rows get no click listener here;
 * their behaviour comes from what the activity attaches in onCreate.
 */
package com.elrolix.secret.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrolix.secret.calculator.R;
import com.elrolix.secret.common.widget.SettingItemView;

public class LockScreenActivity_ViewBinding implements Unbinder {
  private LockScreenActivity target;

  private View lockTypeItem;

  private View changePwdItem;

  private View faceDownActionItem;

  @UiThread
  public LockScreenActivity_ViewBinding(LockScreenActivity target) {
    // Uses the decor view as root, so the layout must already be set on the activity.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LockScreenActivity_ViewBinding(final LockScreenActivity target, View source) {
    this.target = target;

    View view;
    // Found once and then cast, so the same view serves as both the field and the click source.
    view = Utils.findRequiredView(source, R.id.lockTypeItem, "field 'mLockTypeItemView' and method 'onLockTypeItemClicked'");
    target.mLockTypeItemView = Utils.castView(view, R.id.lockTypeItem, "field 'mLockTypeItemView'", SettingItemView.class);
    lockTypeItem = view;
    // The debounced listener drops rapid repeat taps, so a double tap opens one dialog.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLockTypeItemClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.changePWDItem, "field 'mChangePWDItem' and method 'onChangePWDItemClicked'");
    target.mChangePWDItem = Utils.castView(view, R.id.changePWDItem, "field 'mChangePWDItem'", SettingItemView.class);
    changePwdItem = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onChangePWDItemClicked(v);
      }
    });
    target.mLockTimeoutItemView = Utils.findRequiredViewAsType(source, R.id.lockTimeoutItem, "field 'mLockTimeoutItemView'", SettingItemView.class);
    target.mFaceDownItemView = Utils.findRequiredViewAsType(source, R.id.faceDownItem, "field 'mFaceDownItemView'", SettingItemView.class);
    view = Utils.findRequiredView(source, R.id.faceDownActionItem, "field 'mFaceDownActionView' and method 'onFaceDownItemClicked'");
    target.mFaceDownActionView = Utils.castView(view, R.id.faceDownActionItem, "field 'mFaceDownActionView'", SettingItemView.class);
    faceDownActionItem = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFaceDownItemClicked(v);
      }
    });
    // The fingerprint rows are bound as fields only; their toggles go through the activity's check
    // interceptors.
    target.mFingerUnlockItemView = Utils.findRequiredViewAsType(source, R.id.fingerUnlockItem, "field 'mFingerUnlockItemView'", SettingItemView.class);
    target.mFingerUnlockSpaceItemView = Utils.findRequiredViewAsType(source, R.id.fingerSpaceItem, "field 'mFingerUnlockSpaceItemView'", SettingItemView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LockScreenActivity target = this.target;
    // A second unbind throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLockTypeItemView = null;
    target.mChangePWDItem = null;
    target.mLockTimeoutItemView = null;
    target.mFaceDownItemView = null;
    target.mFaceDownActionView = null;
    target.mFingerUnlockItemView = null;
    target.mFingerUnlockSpaceItemView = null;

    // The listeners capture target, so removing them keeps the clicked views from holding on to
    // the activity.
    lockTypeItem.setOnClickListener(null);
    lockTypeItem = null;
    changePwdItem.setOnClickListener(null);
    changePwdItem = null;
    faceDownActionItem.setOnClickListener(null);
    faceDownActionItem = null;
  }
}
