/*
 * Connects the guide activity's next and back views to their click handlers, and unbind removes
 * those connections. The one-argument constructor searches the activity's decor view. unbind may
 * run only once, because a second call finds target null and throws.
 */
package com.elrolix.secret.app.hidden.ui;

import com.elrolix.secret.calculator.R;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;


public class AppHiddenGuideActivity_ViewBinding implements Unbinder {

  private AppHiddenGuideActivity target;

  /**
   * Kept only so that unbind can detach the listener from this view.
   */
  private View nextButtonView;

  private View backButtonView;

  @UiThread
  public AppHiddenGuideActivity_ViewBinding(AppHiddenGuideActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AppHiddenGuideActivity_ViewBinding(final AppHiddenGuideActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if nextBut is missing from the layout, and puts the description text
    // in the message.
    view = Utils.findRequiredView(source, R.id.nextBut, "method 'onStartClicked'");
    nextButtonView = view;
    // DebouncingOnClickListener ignores a repeat click that arrives before it re-arms, so a double
    // tap cannot open two selection screens.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onStartClicked(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.backIV, "method 'onBackClicked'");
    backButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onBackClicked(view);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AppHiddenGuideActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    nextButtonView.setOnClickListener(null);
    nextButtonView = null;

    backButtonView.setOnClickListener(null);
    backButtonView = null;
  }
}
