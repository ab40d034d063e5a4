/*
 * ButterKnife binding for RecoverActivity. It finds the restart, report and exit buttons and
 * forwards each one's debounced clicks to the matching handler, passing the clicked view along. It
 * keeps each button so unbind can detach the listeners and release the activity.
 */
package com.elrolix.secret.application;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrolix.secret.calculator.R;

public class RecoverActivity_ViewBinding implements Unbinder {
  private RecoverActivity target;

  private View restartBtnView;

  private View reportBtnView;

  private View exitBtnView;

  @UiThread
  public RecoverActivity_ViewBinding(RecoverActivity target) {
    // Searches the window's decor view, so the activity's setContentView must run before
    // ButterKnife.bind, as onCreate does.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RecoverActivity_ViewBinding(final RecoverActivity target, View source) {
    this.target = target;

    View view;
    // One local view variable is reused for all three lookups; each result is saved in its own
    // field for unbind.
    view = Utils.findRequiredView(source, R.id.restartBtn, "method 'onRestartClicked'");
    restartBtnView = view;
    // Debouncing drops rapid repeat taps, so restart cannot start the launch intent twice from one
    // burst of taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onRestartClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.reportBtn, "method 'onReportClicked'");
    reportBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onReportClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.exitBtn, "method 'onExitClicked'");
    exitBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onExitClicked(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Clearing target first makes a second unbind throw instead of touching nulled fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Each listener captures target, so every one is removed before its view reference is dropped.
    restartBtnView.setOnClickListener(null);
    restartBtnView = null;
    reportBtnView.setOnClickListener(null);
    reportBtnView = null;
    exitBtnView.setOnClickListener(null);
    exitBtnView = null;
  }
}
