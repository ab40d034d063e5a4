/*
 * Wires the settings activity's views and click handlers. The constructor finds each required view
 * by id, casts and assigns it to the target's fields, and gives four of them debounced click
 * listeners that call the target's handler methods. unbind reverses this, clearing the fields and
 * listeners, and may run only once per binding.
 */
package com.elrolix.secret.app.hidden.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrolix.secret.calculator.R;
import com.elrolix.secret.common.widget.SettingItemView;

public class WeChatPluginSettingActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which also serves as the marker that bindings were cleared.
   */
  private WeChatPluginSettingActivity target;

  /**
   * The four clickable views are held only so unbind can remove their listeners.
   */
  private View setCodeItemView;

  private View installItemView;

  private View attentionItemView;

  private View guideItemView;

  @UiThread
  public WeChatPluginSettingActivity_ViewBinding(WeChatPluginSettingActivity target) {
    // Binds against the window's decor view, so the activity's content view must already be set
    // when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WeChatPluginSettingActivity_ViewBinding(final WeChatPluginSettingActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from the layout, naming the field and method in
    // the message.
    view = Utils.findRequiredView(source, R.id.setCodeItem, "field 'mSetCodeItem' and method 'onSetCodeItemClicked'");
    target.mSetCodeItem = Utils.castView(view, R.id.setCodeItem, "field 'mSetCodeItem'", SettingItemView.class);
    setCodeItemView = view;
    // The debouncing listener drops repeat clicks that arrive in quick succession, so the handler
    // does not open two screens.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onSetCodeItemClicked();
      }
    });
    target.mShakeSettingItemView = Utils.findRequiredViewAsType(source, R.id.shakeItem, "field 'mShakeSettingItemView'", SettingItemView.class);
    target.mScreenOffItemItemView = Utils.findRequiredViewAsType(source, R.id.screenOffItem, "field 'mScreenOffItemItemView'", SettingItemView.class);
    target.mBackgroundItemItemView = Utils.findRequiredViewAsType(source, R.id.backgroundItem, "field 'mBackgroundItemItemView'", SettingItemView.class);
    target.mEnableCB = Utils.findRequiredViewAsType(source, R.id.enableCB, "field 'mEnableCB'", CheckBox.class);
    target.mAdvanceVG = Utils.findRequiredViewAsType(source, R.id.advanceVG, "field 'mAdvanceVG'", ViewGroup.class);
    // This view goes to the install handler but is not stored on the activity; only this binding
    // keeps it.
    view = Utils.findRequiredView(source, R.id.advanceItem, "method 'onInstallItemClicked'");
    installItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onInstallItemClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.attentionItem, "method 'onAttentionItemClicked'");
    attentionItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onAttentionItemClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.helpItem, "method 'onGuideItemClicked'");
    guideItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onGuideItemClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WeChatPluginSettingActivity target = this.target;
    // Calling unbind a second time throws rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSetCodeItem = null;
    target.mShakeSettingItemView = null;
    target.mScreenOffItemItemView = null;
    target.mBackgroundItemItemView = null;
    target.mEnableCB = null;
    target.mAdvanceVG = null;

    // Removing the listeners drops their references to the activity held by the views.
    setCodeItemView.setOnClickListener(null);
    setCodeItemView = null;
    installItemView.setOnClickListener(null);
    installItemView = null;
    attentionItemView.setOnClickListener(null);
    attentionItemView = null;
    guideItemView.setOnClickListener(null);
    guideItemView = null;
  }
}
