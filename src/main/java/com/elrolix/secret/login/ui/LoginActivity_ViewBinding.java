/*
 * Connects LoginActivity's annotated fields and privacy click handler to the inflated views, and
 * undoes the connection on unbind. The constructor looks up each required view by id, failing with
 * a message that names the field when one is missing. It also wires a debounced click listener
 * that calls onPrivacyClicked. unbind nulls the fields and removes the listener; a second call
 * throws IllegalStateException.
 */
package com.elrolix.secret.login.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrolix.secret.calculator.R;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  private View privacyView;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    // Searches from the window's decor view, so setContentView must have run before this.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    target.mContainVG = Utils.findRequiredViewAsType(source, R.id.containerLL, "field 'mContainVG'", ViewGroup.class);
    target.mProgressBarVG = Utils.findRequiredViewAsType(source, R.id.progressBarLL, "field 'mProgressBarVG'", ViewGroup.class);
    view = Utils.findRequiredView(source, R.id.privacyTV, "field 'mPrivacyTV' and method 'onPrivacyClicked'");
    target.mPrivacyTV = Utils.castView(view, R.id.privacyTV, "field 'mPrivacyTV'", TextView.class);
    // Kept so that unbind can detach the click listener.
    privacyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPrivacyClicked(v);
      }
    });
  }

  @Override
  @CallSuper public void unbind() {
    LoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContainVG = null;
    target.mProgressBarVG = null;
    target.mPrivacyTV = null;

    privacyView.setOnClickListener(null);
    privacyView = null;
  }
}
