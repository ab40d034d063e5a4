/*
 * Connects BaseInstallActivity's annotated fields and click handlers to views. The constructor
 * finds each required id under the source view, stores it in the activity's field, and attaches
 * debouncing listeners for the action and close buttons. unbind undoes all of this exactly once.
 */
package com.elrolix.secret.app.hidden.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrolix.secret.calculator.R;
import com.elrolix.secret.app.hidden.ui.view.RectProgressBar;

public class BaseInstallActivity_ViewBinding implements Unbinder {
  /**
   * Becomes null after unbind; that null is how a second unbind is detected.
   */
  private BaseInstallActivity target;

  /**
   * These views are kept only so that unbind can detach their click listeners.
   */
  private View actionBtnView;

  private View closeBtnView;

  @UiThread
  public BaseInstallActivity_ViewBinding(BaseInstallActivity target) {
    // The window's decor view is the default search root, so ids anywhere in the activity's layout
    // are found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BaseInstallActivity_ViewBinding(final BaseInstallActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is absent or the view is of the wrong type. The quoted text
    // names the field or method in that error message.
    target.mProgressVG = Utils.findRequiredViewAsType(source, R.id.progressVG, "field 'mProgressVG'", ViewGroup.class);
    view = Utils.findRequiredView(source, R.id.addBtn, "field 'mActionBtn' and method 'onActionBtnClicked'");
    target.mActionBtn = Utils.castView(view, R.id.addBtn, "field 'mActionBtn'", TextView.class);
    actionBtnView = view;
    // Clicks that arrive before the debounce resets are dropped, so a quick double tap runs
    // onActionBtnClicked once instead of starting two flows.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onActionBtnClicked();
      }
    });
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'mProgressBar'", RectProgressBar.class);
    target.mActionTitleTV = Utils.findRequiredViewAsType(source, R.id.actionTitleTV, "field 'mActionTitleTV'", TextView.class);
    target.mContentVG = Utils.findRequiredViewAsType(source, R.id.contentVG, "field 'mContentVG'", ViewGroup.class);
    target.mWeChatVersionTV = Utils.findRequiredViewAsType(source, R.id.pluginVersionTV, "field 'mWeChatVersionTV'", TextView.class);
    // closeIV is bound only to a method, so it is found as a plain View and no field is assigned.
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
    BaseInstallActivity target = this.target;
    // Unbinding twice throws instead of silently dereferencing released views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mProgressVG = null;
    target.mActionBtn = null;
    target.mProgressBar = null;
    target.mActionTitleTV = null;
    target.mContentVG = null;
    target.mWeChatVersionTV = null;

    // Removing the listeners stops the views from calling into the activity after unbind.
    actionBtnView.setOnClickListener(null);
    actionBtnView = null;
    closeBtnView.setOnClickListener(null);
    closeBtnView = null;
  }
}
