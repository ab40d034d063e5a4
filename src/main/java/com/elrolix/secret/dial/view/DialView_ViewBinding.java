/*
 * Connects DialView to its inflated layout: it looks up each required view, stores it in the
 * view's fields, and attaches click and long-click listeners that call DialView's handlers. The
 * source view defaults to the DialView itself, since the layout is inflated into it. unbind
 * reverses these steps and can run only once, because it clears the target it checks for.
 */
package com.elrolix.secret.dial.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrolix.secret.calculator.R;

public class DialView_ViewBinding implements Unbinder {
  private DialView target;

  /**
   * Views that got listeners are kept here so unbind can remove those listeners later.
   */
  private View pickDownView;

  private View dialView;

  private View contentView;

  private View deleteView;

  @UiThread
  public DialView_ViewBinding(DialView target) {
    this(target, target);
  }

  @UiThread
  public DialView_ViewBinding(final DialView target, View source) {
    this.target = target;

    View view;
    // Each lookup fails with an error naming the quoted field if the id is absent from the layout,
    // so a missing view shows up at bind time.
    target.mT9KeyboardViewStub = Utils.findRequiredViewAsType(source, R.id.t9KeyboardViewStub, "field 'mT9KeyboardViewStub'", ViewStub.class);
    target.mT26KeyboardViewStub = Utils.findRequiredViewAsType(source, R.id.t26KeyboardViewStub, "field 'mT26KeyboardViewStub'", ViewStub.class);
    target.mKeyboardContainer = Utils.findRequiredViewAsType(source, R.id.keyboardContainer, "field 'mKeyboardContainer'", ViewGroup.class);
    target.mInputTipTV = Utils.findRequiredViewAsType(source, R.id.inputTipTV, "field 'mInputTipTV'", TextView.class);
    target.mInputNumTV = Utils.findRequiredViewAsType(source, R.id.inputNumTV, "field 'mInputNumTV'", TextView.class);
    // pickDownIV is both a field and a click target, so it is looked up once and then cast to
    // ImageView.
    view = Utils.findRequiredView(source, R.id.pickDownIV, "field 'mPickDownIV' and method 'onHideOrShowKeyboardClicked'");
    target.mPickDownIV = Utils.castView(view, R.id.pickDownIV, "field 'mPickDownIV'", ImageView.class);
    pickDownView = view;
    // Debounced listeners collapse rapid repeat taps, so a quick double tap does not toggle the
    // keyboard twice or place two calls.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onHideOrShowKeyboardClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.dialIV, "method 'onCallClicked'");
    dialView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCallClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.contentLL, "method 'onInputContentClicked'");
    contentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onInputContentClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.deleteIV, "method 'onDeleteClicked' and method 'onDeleteLongClicked'");
    deleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDeleteClicked();
      }
    });
    // The delete key also gets a plain long-click listener that returns DialView's result, so its
    // true return consumes the press.
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        return target.onDeleteLongClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DialView target = this.target;
    // A second unbind fails here because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mT9KeyboardViewStub = null;
    target.mT26KeyboardViewStub = null;
    target.mKeyboardContainer = null;
    target.mInputTipTV = null;
    target.mInputNumTV = null;
    target.mPickDownIV = null;

    pickDownView.setOnClickListener(null);
    pickDownView = null;
    dialView.setOnClickListener(null);
    dialView = null;
    contentView.setOnClickListener(null);
    contentView = null;
    // Both listeners on the delete key are removed, matching the two that were set.
    deleteView.setOnClickListener(null);
    deleteView.setOnLongClickListener(null);
    deleteView = null;
  }
}
