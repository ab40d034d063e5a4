/*
 * Connects the guide activity's two buttons to its click handlers, and detaches them again on
 * unbind.
 */
package com.elrolix.secret.applock.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrolix.secret.calculator.R;

public class AppInternalLockGuideActivity_ViewBinding implements Unbinder {
  private AppInternalLockGuideActivity target;

  private View nextButView;

  private View backIVView;

  @UiThread
  public AppInternalLockGuideActivity_ViewBinding(AppInternalLockGuideActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AppInternalLockGuideActivity_ViewBinding(final AppInternalLockGuideActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws, naming the handler, if the id is absent from the layout. The view
    // is kept so that unbind can remove its listener.
    view = Utils.findRequiredView(source, R.id.nextBut, "method 'onStartClicked'");
    nextButView = view;
    // DebouncingOnClickListener ignores rapid repeated taps, so one burst of taps calls
    // onStartClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onStartClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.backIV, "method 'onBackClicked'");
    backIVView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind throws. Clearing target first marks the binding as released.
    if (this.target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    nextButView.setOnClickListener(null);
    nextButView = null;
    backIVView.setOnClickListener(null);
    backIVView = null;


  }
}
