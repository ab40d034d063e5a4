/*
 * Connects the views in SettingActivity's layout to its fields and click handlers, and removes
 * those connections on unbind. The constructor looks up each required view by id. It stores the
 * SettingItemView rows in the activity's fields and attaches a debouncing click listener that
 * forwards to the matching handler method. Views that have a click handler are also kept here, so
 * unbind can detach their listeners. unbind then nulls the activity's fields and clears this
 * object's target, so a second call throws.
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

public class SettingActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind. That null is how a repeated unbind is detected.
   */
  private SettingActivity target;

  /**
   * Holds only the views with click handlers, so unbind can remove their listeners. Views bound
   * only to activity fields need no entry here.
   */
  private View experienceItemView;
  private View delayLockItemView;
  private View membershipItemView;
  private View backupItemView;
  private View changeLanguageItemView;
  private View lockScreenItemView;
  private View faceLockItemView;
  private View fakePinItemView;
  private View accountItemView;

  @UiThread
  public SettingActivity_ViewBinding(SettingActivity target) {
    // Uses the window's decor view as the root, so any id in the activity's content view can be
    // found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingActivity_ViewBinding(final SettingActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails with an error naming the quoted field if the id is missing or
    // the view has another type. A layout change therefore shows up when the screen opens.
    target.mAvoidUninstalledItem = Utils.findRequiredViewAsType(source, R.id.avoidUninstalledItem, "field 'mAvoidUninstalledItem'", SettingItemView.class);
    target.mNotificationProtectedItem = Utils.findRequiredViewAsType(source, R.id.notificationTipItem, "field 'mNotificationProtectedItem'", SettingItemView.class);
    // Rows with both a field and a handler are found once, then cast to SettingItemView. The same
    // view object is kept for the listener.
    view = Utils.findRequiredView(source, R.id.experienceItem, "field 'mExperienceItem' and method 'onExperienceItemClicked'");
    target.mExperienceItem = Utils.castView(view, R.id.experienceItem, "field 'mExperienceItem'", SettingItemView.class);
    experienceItemView = view;
    // The debouncing listener drops extra clicks that arrive before the first one has been
    // handled. A fast double tap therefore opens the target screen only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onExperienceItemClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.delayLockItem, "field 'mDelayLockItem' and method 'onDelayLockItemClicked'");
    target.mDelayLockItem = Utils.castView(view, R.id.delayLockItem, "field 'mDelayLockItem'", SettingItemView.class);
    delayLockItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDelayLockItemClicked(p0);
      }
    });
    // Bound only as a field. No click listener is attached to this row.
    target.mAutoDeleteItem = Utils.findRequiredViewAsType(source, R.id.autoDeleteItem, "field 'mAutoDeleteItem'", SettingItemView.class);
    view = Utils.findRequiredView(source, R.id.membershipItem, "field 'mMembershipItem' and method 'onUpgradeClicked'");
    target.mMembershipItem = Utils.castView(view, R.id.membershipItem, "field 'mMembershipItem'", SettingItemView.class);
    membershipItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUpgradeClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.backupItem, "field 'mBackupItem' and method 'onBackupClicked'");
    target.mBackupItem = Utils.castView(view, R.id.backupItem, "field 'mBackupItem'", SettingItemView.class);
    backupItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackupClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.changeLanguageItem, "field 'mChangeLanguageItem' and method 'onChangeLanguage'");
    target.mChangeLanguageItem = Utils.castView(view, R.id.changeLanguageItem, "field 'mChangeLanguageItem'", SettingItemView.class);
    changeLanguageItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChangeLanguage(p0);
      }
    });
    target.mSavePowerItem = Utils.findRequiredViewAsType(source, R.id.savePowerItem, "field 'mSavePowerItem'", SettingItemView.class);
    // These rows have a click handler but no activity field, so the view is kept only in this
    // class.
    view = Utils.findRequiredView(source, R.id.lockScreenItem, "method 'onLockScreenClicked'");
    lockScreenItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLockScreenClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.faceLockItem, "method 'onFaceLockClicked'");
    faceLockItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFaceLockClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.fakePinItem, "method 'onFakePINClicked'");
    fakePinItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFakePINClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.accountItem, "method 'onAccountClicked'");
    accountItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAccountClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingActivity target = this.target;
    // unbind can run only once per binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this point the activity's item fields are null. The activity's delayed focus task
    // checks mAvoidUninstalledItem for null before using it.
    target.mAvoidUninstalledItem = null;
    target.mNotificationProtectedItem = null;
    target.mExperienceItem = null;
    target.mDelayLockItem = null;
    target.mAutoDeleteItem = null;
    target.mMembershipItem = null;
    target.mBackupItem = null;
    target.mChangeLanguageItem = null;
    target.mSavePowerItem = null;

    // Removing the listeners means the removed lambdas no longer hold a reference to the activity
    // through target.
    experienceItemView.setOnClickListener(null);
    experienceItemView = null;
    delayLockItemView.setOnClickListener(null);
    delayLockItemView = null;
    membershipItemView.setOnClickListener(null);
    membershipItemView = null;
    backupItemView.setOnClickListener(null);
    backupItemView = null;
    changeLanguageItemView.setOnClickListener(null);
    changeLanguageItemView = null;
    lockScreenItemView.setOnClickListener(null);
    lockScreenItemView = null;
    faceLockItemView.setOnClickListener(null);
    faceLockItemView = null;
    fakePinItemView.setOnClickListener(null);
    fakePinItemView = null;
    accountItemView.setOnClickListener(null);
    accountItemView = null;
  }
}
