/*
 * Connects a ValuationActivity to its layout. It stores the GIF view, the tip label, both view
 * groups and the two buttons in the activity's fields, and routes button clicks to
 * onFirstBtnClicked and onSecondBtnClicked. unbind clears the six fields and both listeners, and
 * throws if called twice.
 */
package com.elrolix.secret.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrolix.secret.calculator.R;

import pl.droidsonroids.gif.GifImageView;

public class ValuationActivity_ViewBinding implements Unbinder {
  private ValuationActivity target;

  /**
   * Kept, together with secondBtnView, only so unbind can detach the listeners; the other views
   * are reached through the activity's fields.
   */
  private View firstBtnView;

  private View secondBtnView;

  @UiThread
  public ValuationActivity_ViewBinding(ValuationActivity target) {
    // Looks up views under the decor view, so the layout must already be set. Each required lookup
    // throws if its id is missing or the view is of the wrong type.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ValuationActivity_ViewBinding(final ValuationActivity target, View source) {
    this.target = target;

    View view;
    target.mGifImageView = Utils.findRequiredViewAsType(source, R.id.gif_view, "field 'mGifImageView'", GifImageView.class);
    target.mTipTV = Utils.findRequiredViewAsType(source, R.id.tipTV, "field 'mTipTV'", TextView.class);
    target.mFeedbackVG = Utils.findRequiredViewAsType(source, R.id.feedbackVG, "field 'mFeedbackVG'", ViewGroup.class);
    target.mRateVG = Utils.findRequiredViewAsType(source, R.id.rateVG, "field 'mRateVG'", ViewGroup.class);
    view = Utils.findRequiredView(source, R.id.firstBtn, "field 'mFirstBtn' and method 'onFirstBtnClicked'");
    target.mFirstBtn = Utils.castView(view, R.id.firstBtn, "field 'mFirstBtn'", TextView.class);
    firstBtnView = view;
    // The debouncing listener drops repeat clicks until the view re-enables. This matters here
    // because onFirstBtnClicked finishes the activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFirstBtnClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.secondBtn, "field 'mSecondBtn' and method 'onSecondBtnClicked'");
    target.mSecondBtn = Utils.castView(view, R.id.secondBtn, "field 'mSecondBtn'", TextView.class);
    secondBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSecondBtnClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ValuationActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so a second unbind is caught by the check above.
    this.target = null;

    target.mGifImageView = null;
    target.mTipTV = null;
    target.mFeedbackVG = null;
    target.mRateVG = null;
    target.mFirstBtn = null;
    target.mSecondBtn = null;

    firstBtnView.setOnClickListener(null);
    firstBtnView = null;
    secondBtnView.setOnClickListener(null);
    secondBtnView = null;
  }
}
