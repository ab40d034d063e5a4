/*
 * Binds DialActivity's six annotated views from the window's decor view and routes clicks on
 * helpIV to onHelpItemClicked. unbind clears those fields and the click listener once, and throws
 * on a second call.
 */
package com.elrolix.secret.dial.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrolix.secret.calculator.R;
import com.elrolix.secret.dial.view.DialView;

public class DialActivity_ViewBinding implements Unbinder {
  private DialActivity target;

  private View helpView;

  @UiThread
  public DialActivity_ViewBinding(DialActivity target) {
    // The decor view is the lookup root, so setContentView has to run before binding, as
    // DialActivity does.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DialActivity_ViewBinding(final DialActivity target, View source) {
    this.target = target;

    View view;
    target.mContainerView = Utils.findRequiredViewAsType(source, R.id.containerView, "field 'mContainerView'", ViewGroup.class);
    target.mDialView = Utils.findRequiredViewAsType(source, R.id.dialKeyboardView, "field 'mDialView'", DialView.class);
    // The three ViewStub fields are bound as stubs; DialActivity looks up the views they inflate
    // later by itself.
    target.mCallLogViewStub = Utils.findRequiredViewAsType(source, R.id.callLogViewStub, "field 'mCallLogViewStub'", ViewStub.class);
    target.mContactFilterViewStub = Utils.findRequiredViewAsType(source, R.id.contactFilterViewStub, "field 'mContactFilterViewStub'", ViewStub.class);
    target.mGuideViewStub = Utils.findRequiredViewAsType(source, R.id.guideView, "field 'mGuideViewStub'", ViewStub.class);
    view = Utils.findRequiredView(source, R.id.helpIV, "field 'mHelpIV' and method 'onHelpItemClicked'");
    target.mHelpIV = Utils.castView(view, R.id.helpIV, "field 'mHelpIV'", ImageView.class);
    helpView = view;
    // DebouncingOnClickListener drops a rapid repeat tap, so a double tap does not show the
    // feedback screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onHelpItemClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DialActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContainerView = null;
    target.mDialView = null;
    target.mCallLogViewStub = null;
    target.mContactFilterViewStub = null;
    target.mGuideViewStub = null;
    target.mHelpIV = null;

    // helpView is kept only so this listener, which captures target, can be removed.
    helpView.setOnClickListener(null);
    helpView = null;
  }
}
