/*
 * Connects AppSettingActivity to its layout. The constructor binds the activity's six view fields
 * by ID and attaches debounced click listeners for five handlers: hide app, quick start, check
 * update, shortcut and plugin. The check-update, shortcut and plugin views have no activity field
 * and are held here only so their listeners can be removed. The one-argument form searches from
 * the window's decor view. unbind clears the fields and listeners, and throws
 * IllegalStateException on a second call.
 */
package com.elrolix.secret.app.hidden.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrolix.secret.calculator.R;
import com.elrolix.secret.common.widget.SettingItemView;

public class AppSettingActivity_ViewBinding implements Unbinder {
  private AppSettingActivity target;

  /**
   * One reference per clickable view, kept so unbind can remove each listener.
   */
  private View hideAppView;

  private View quickStartView;

  private View checkUpdateView;

  private View shortcutView;

  private View pluginView;

  @UiThread
  public AppSettingActivity_ViewBinding(AppSettingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AppSettingActivity_ViewBinding(final AppSettingActivity target, View source) {
    this.target = target;

    View view;
    // Bound as a field only; no click handler is attached here.
    target.mHideTaskItemView = Utils.findRequiredViewAsType(source, R.id.hideInRecentTaskItem, "field 'mHideTaskItemView'", SettingItemView.class);
    // hiddenItem is both the uninstall field and the hide-app click target, so one lookup is cast
    // for the field and reused for the listener.
    view = Utils.findRequiredView(source, R.id.hiddenItem, "field 'mUninstallAppItemView' and method 'onHideAppItemClicked'");
    target.mUninstallAppItemView = Utils.castView(view, R.id.hiddenItem, "field 'mUninstallAppItemView'", SettingItemView.class);
    hideAppView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onHideAppItemClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.startCodeSetItem, "field 'mQuickStartItemView' and method 'onQuickStartItemClicked'");
    target.mQuickStartItemView = Utils.castView(view, R.id.startCodeSetItem, "field 'mQuickStartItemView'", SettingItemView.class);
    quickStartView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onQuickStartItemClicked();
      }
    });
    target.mAppProtectItemView = Utils.findRequiredViewAsType(source, R.id.appProtectItem, "field 'mAppProtectItemView'", SettingItemView.class);
    target.mHideNotificationItem = Utils.findRequiredViewAsType(source, R.id.hideNotificationItem, "field 'mHideNotificationItem'", SettingItemView.class);
    target.mPluginGroupView = Utils.findRequiredViewAsType(source, R.id.pluginGroupLL, "field 'mPluginGroupView'", ViewGroup.class);
    // Only a listener is needed here, but findRequiredView still throws if the layout lacks the
    // view.
    view = Utils.findRequiredView(source, R.id.checkUpdateBtn, "method 'onCheckUpdateClicked'");
    checkUpdateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onCheckUpdateClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.shortcutItem, "method 'onShortcutItemClicked'");
    shortcutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onShortcutItemClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.pluginItem, "method 'onPluginItemClicked'");
    pluginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onPluginItemClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AppSettingActivity target = this.target;
    // A null target means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mHideTaskItemView = null;
    target.mUninstallAppItemView = null;
    target.mQuickStartItemView = null;
    target.mAppProtectItemView = null;
    target.mHideNotificationItem = null;
    target.mPluginGroupView = null;

    // The listeners are removed after the activity fields are cleared, and each reference is then
    // set to null.
    hideAppView.setOnClickListener(null);
    hideAppView = null;
    quickStartView.setOnClickListener(null);
    quickStartView = null;
    checkUpdateView.setOnClickListener(null);
    checkUpdateView = null;
    shortcutView.setOnClickListener(null);
    shortcutView = null;
    pluginView.setOnClickListener(null);
    pluginView = null;
  }
}
