/*
 * Connects SecurityQuestionActivity's views and click handlers, and releases them later. The
 * constructor finds every required view under the given root, assigns the typed ones into the
 * activity's fields, and attaches debounced listeners that forward to the @OnClick methods. The
 * question field and the next button are both fields and click targets, so each is found once and
 * then cast. unbind nulls the activity's fields and the listeners, and may run only once.
 */
package com.elrolix.secret.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrolix.secret.calculator.R;

public class SecurityQuestionActivity_ViewBinding implements Unbinder {
  private SecurityQuestionActivity target;

  private View viewQuestionIV;

  private View viewQuestionET;

  private View viewNextBut;

  private View viewHelpIV;

  @UiThread
  public SecurityQuestionActivity_ViewBinding(SecurityQuestionActivity target) {
    // With no explicit root, the decor view is searched, so setContentView must have run first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SecurityQuestionActivity_ViewBinding(final SecurityQuestionActivity target, View source) {
    this.target = target;

    View view;
    // The same view serves as the field and as the click target, so it is found once and then cast
    // to EditText.
    view = Utils.findRequiredView(source, R.id.questionET, "field 'mQuestionET' and method 'onQuestionETClicked'");
    target.mQuestionET = Utils.castView(view, R.id.questionET, "field 'mQuestionET'", EditText.class);
    viewQuestionET = view;
    // DebouncingOnClickListener drops further clicks until the main thread re-enables it after the
    // current one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onQuestionETClicked(p0);
      }
    });
    // Views used only as fields are found and cast in one step, and no reference to them is kept
    // here.
    target.mAnswerET = Utils.findRequiredViewAsType(source, R.id.answerET, "field 'mAnswerET'", EditText.class);
    target.mFakeAnswerET = Utils.findRequiredViewAsType(source, R.id.fakeAnswerET, "field 'mFakeAnswerET'", EditText.class);
    target.mQuestionTV = Utils.findRequiredViewAsType(source, R.id.questionTV, "field 'mQuestionTV'", TextView.class);
    target.mAnswerTV = Utils.findRequiredViewAsType(source, R.id.answerTV, "field 'mAnswerTV'", TextView.class);
    target.mFakeAnswerTV = Utils.findRequiredViewAsType(source, R.id.fakeAnswerTV, "field 'mFakeAnswerTV'", TextView.class);
    view = Utils.findRequiredView(source, R.id.nextBut, "field 'mCompleteTV' and method 'onCompleteClicked'");
    target.mCompleteTV = Utils.castView(view, R.id.nextBut, "field 'mCompleteTV'", TextView.class);
    viewNextBut = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCompleteClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.questionIV, "method 'onQuestionClicked'");
    viewQuestionIV = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onQuestionClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.helpIV, "method 'onHelpClicked'");
    viewHelpIV = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHelpClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The field is copied to a local first, because it is cleared before the activity's view
    // fields are nulled through it.
    SecurityQuestionActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mQuestionET = null;
    target.mAnswerET = null;
    target.mFakeAnswerET = null;
    target.mQuestionTV = null;
    target.mAnswerTV = null;
    target.mFakeAnswerTV = null;
    target.mCompleteTV = null;

    // Clearing the listeners drops their references to the activity, so views still held elsewhere
    // do not keep it alive.
    viewQuestionET.setOnClickListener(null);
    viewQuestionET = null;
    viewNextBut.setOnClickListener(null);
    viewNextBut = null;
    viewQuestionIV.setOnClickListener(null);
    viewQuestionIV = null;
    viewHelpIV.setOnClickListener(null);
    viewHelpIV = null;
  }
}
