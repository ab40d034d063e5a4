/*
 * Connects BasePluginInstallActivity's annotated fields and three click handlers to views. The
 * constructor finds each required id under the source view, assigns the activity's fields, and
 * attaches debouncing listeners for action 1, action 2 and close. unbind clears all of it exactly
 * once and throws if it is called again.
 */
package com.elrolix.secret.app.hidden.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrolix.secret.calculator.R;
import com.elrolix.secret.app.hidden.ui.view.RectProgressBar;

public class BasePluginInstallActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which is how a repeated unbind is caught.
   */
  private BasePluginInstallActivity target;

  /**
   * The clickable views are kept here only so unbind can remove their listeners.
   */
  private View action1BtnView;

  private View action2BtnView;

  private View closeBtnView;

  @UiThread
  public BasePluginInstallActivity_ViewBinding(BasePluginInstallActivity target) {
    // The decor view is the default root, so every id in the activity's window can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BasePluginInstallActivity_ViewBinding(final BasePluginInstallActivity target, View source) {
    this.target = target;

    View view;
    // A missing id or wrong view type throws at once, naming the field in the message, so a layout
    // without these ids fails during binding rather than later.
    target.mProgressVG = Utils.findRequiredViewAsType(source, R.id.progressVG, "field 'mProgressVG'", ViewGroup.class);
    view = Utils.findRequiredView(source, R.id.action1Btn, "field 'mAction1Btn' and method 'onAction1BtnClicked'");
    target.mAction1Btn = Utils.castView(view, R.id.action1Btn, "field 'mAction1Btn'", TextView.class);
    action1BtnView = view;
    // Debouncing drops a second tap that comes before the reset, so one tap cannot start two
    // downloads or dialogs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAction1BtnClicked();
      }
    });
    // action2Btn is bound and given a listener even when the subclass hides it. The handler still
    // works if the button is made visible later.
    view = Utils.findRequiredView(source, R.id.action2Btn, "field 'mAction2Btn' and method 'onAction2BtnClicked'");
    target.mAction2Btn = Utils.castView(view, R.id.action2Btn, "field 'mAction2Btn'", TextView.class);
    action2BtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAction2BtnClicked();
      }
    });
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'mProgressBar'", RectProgressBar.class);
    target.mActionTitleTV = Utils.findRequiredViewAsType(source, R.id.actionTitleTV, "field 'mActionTitleTV'", TextView.class);
    target.mWeChatVersionTV = Utils.findRequiredViewAsType(source, R.id.pluginVersionTV, "field 'mWeChatVersionTV'", TextView.class);
    target.mPluginNameTV = Utils.findRequiredViewAsType(source, R.id.pluginNameTV, "field 'mPluginNameTV'", TextView.class);
    target.mPluginIconIV = Utils.findRequiredViewAsType(source, R.id.pluginIconIV, "field 'mPluginIconIV'", ImageView.class);
    target.mContentVG = Utils.findRequiredViewAsType(source, R.id.contentVG, "field 'mContentVG'", ViewGroup.class);
    // Close is bound only as a method target, so no field is assigned for it.
    view = Utils.findRequiredView(source, R.id.closeIV, "method 'onCloseBtnClicked'");
    closeBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseBtnClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BasePluginInstallActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields releases the activity's references to the views.
    target.mProgressVG = null;
    target.mAction1Btn = null;
    target.mAction2Btn = null;
    target.mProgressBar = null;
    target.mActionTitleTV = null;
    target.mWeChatVersionTV = null;
    target.mPluginNameTV = null;
    target.mPluginIconIV = null;
    target.mContentVG = null;

    // Detaching the listeners keeps clicks on the released views from reaching the activity.
    action1BtnView.setOnClickListener(null);
    action1BtnView = null;
    action2BtnView.setOnClickListener(null);
    action2BtnView = null;
    closeBtnView.setOnClickListener(null);
    closeBtnView = null;
  }
}
