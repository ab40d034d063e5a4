/*
 * Connects a RetrievePasswordActivity to its layout. The constructor finds the question and answer
 * inputs, the error label and two clickable labels, and stores them in the activity's fields.
 * Clicks on the two labels go to the activity's reset and guide handlers. unbind reverses this
 * once, clearing the fields and both click listeners.
 */
package com.elrolix.secret.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrolix.secret.calculator.R;

public class RetrievePasswordActivity_ViewBinding implements Unbinder {
  private RetrievePasswordActivity target;

  /**
   * Kept only so unbind can detach the click listener; guideView does the same for the guide
   * label.
   */
  private View nextView;

  private View guideView;

  @UiThread
  public RetrievePasswordActivity_ViewBinding(RetrievePasswordActivity target) {
    // Searches from the window's decor view, so the content view must already be set or the
    // required lookups below throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RetrievePasswordActivity_ViewBinding(final RetrievePasswordActivity target, View source) {
    this.target = target;

    View view;
    target.mQuestionET = Utils.findRequiredViewAsType(source, R.id.questionET, "field 'mQuestionET'", EditText.class);
    target.mAnswerET = Utils.findRequiredViewAsType(source, R.id.answerET, "field 'mAnswerET'", EditText.class);
    view = Utils.findRequiredView(source, R.id.nextBut, "field 'mActionTV' and method 'onResetBtnClicked'");
    target.mActionTV = Utils.castView(view, R.id.nextBut, "field 'mActionTV'", TextView.class);
    nextView = view;
    // The debouncing listener ignores further clicks until a re-enable message posted to the main
    // thread runs, so a fast double tap normally reaches onResetBtnClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onResetBtnClicked(v);
      }
    });
    target.mErrorTV = Utils.findRequiredViewAsType(source, R.id.errorTV, "field 'mErrorTV'", TextView.class);
    view = Utils.findRequiredView(source, R.id.guideBut, "field 'mGuideTV' and method 'onGuideBtnClicked'");
    target.mGuideTV = Utils.castView(view, R.id.guideBut, "field 'mGuideTV'", TextView.class);
    guideView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onGuideBtnClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RetrievePasswordActivity target = this.target;
    // Clearing this.target first makes a second unbind throw instead of repeating the work.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mQuestionET = null;
    target.mAnswerET = null;
    target.mActionTV = null;
    target.mErrorTV = null;
    target.mGuideTV = null;

    nextView.setOnClickListener(null);
    nextView = null;
    guideView.setOnClickListener(null);
    guideView = null;
  }
}
