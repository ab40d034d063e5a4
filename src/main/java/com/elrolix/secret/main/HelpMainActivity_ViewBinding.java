/*
 * Butter Knife binding for HelpMainActivity that attaches one debounced click listener to the
 * feedback row, forwarding to onFeedbackClicked. No fields are bound. unbind detaches the listener
 * and throws IllegalStateException if it is called again after the bindings are cleared.
 */
package com.elrolix.secret.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrolix.secret.calculator.R;

public class HelpMainActivity_ViewBinding implements Unbinder {
  private HelpMainActivity target;

  private View feedbackView;

  @UiThread
  public HelpMainActivity_ViewBinding(HelpMainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HelpMainActivity_ViewBinding(final HelpMainActivity target, View source) {
    this.target = target;

    View view;
    // A required lookup, so binding fails if the layout lacks the feedbackLL id.
    view = Utils.findRequiredView(source, R.id.feedbackLL, "method 'onFeedbackClicked'");
    feedbackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFeedbackClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Detaching the listener drops the row's reference to the activity held through target.
    feedbackView.setOnClickListener(null);
    feedbackView = null;
  }
}
