/*
 * Wires a PINCodeView to its inflated layout. The constructor looks up each required child by id,
 * assigns the view fields on the target, and attaches debounced click listeners that forward
 * apply, delete and digit taps to the target's handler methods. Each clicked view is also kept in
 * a private field so that unbind can later detach its listener. unbind may be called once after
 * binding; it nulls the target's fields and the listeners, so the views stop calling back into the
 * PIN view.
 */
package com.elrolix.secret.unlock.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrolix.secret.unlock.R;

public class PINCodeView_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind treats a null value here as a second call.
   */
  private PINCodeView target;

  /**
   * These references exist only so unbind can remove each click listener, including the ten digit
   * views that the target holds only inside a list.
   */
  private View viewApplyIV;
  private View viewDeleteIV;
  private View viewDigitTV0;
  private View viewDigitTV1;
  private View viewDigitTV2;
  private View viewDigitTV3;
  private View viewDigitTV4;
  private View viewDigitTV5;
  private View viewDigitTV6;
  private View viewDigitTV7;
  private View viewDigitTV8;
  private View viewDigitTV9;

  /**
   * Uses the target itself as the search root, so every id below must exist inside the
   * PINCodeView's own hierarchy.
   */
  @UiThread
  public PINCodeView_ViewBinding(PINCodeView target) {
    this(target, target);
  }

  @UiThread
  public PINCodeView_ViewBinding(final PINCodeView target, View source) {
    this.target = target;

    View view;
    // Throws if the id is absent from source; the quoted text names the field and method in that
    // exception message, so it should match the target's members.
    view = Utils.findRequiredView(source, R.id.applyIV, "field 'mApplyIV' and method 'onConfirmClick'");
    // Fails when the found view is not an ImageView, so the layout and the field type must agree.
    target.mApplyIV = Utils.castView(view, R.id.applyIV, "field 'mApplyIV'", ImageView.class);
    viewApplyIV = view;
    // The debouncing listener ignores further clicks until a re-enable runnable it posts on the
    // view has run, so a fast double tap on confirm is delivered once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onConfirmClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.deleteIV, "field 'mDeleteIV' and method 'onDeleteClick'");
    target.mDeleteIV = Utils.castView(view, R.id.deleteIV, "field 'mDeleteIV'", ImageView.class);
    viewDeleteIV = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDeleteClick(p0);
      }
    });
    // Bound as a plain View with no listener, so it needs no entry among the listener fields.
    target.mPointRootView = Utils.findRequiredView(source, R.id.pointRootView, "field 'mPointRootView'");
    target.mErrorTV = Utils.findRequiredViewAsType(source, R.id.errorTV, "field 'mErrorTV'", TextView.class);
    // All ten digits share this handler; onDigitClick receives only the clicked view, so it must
    // tell the digits apart from that view.
    view = Utils.findRequiredView(source, R.id.digitTV0, "method 'onDigitClick'");
    viewDigitTV0 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDigitClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.digitTV1, "method 'onDigitClick'");
    viewDigitTV1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDigitClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.digitTV2, "method 'onDigitClick'");
    viewDigitTV2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDigitClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.digitTV3, "method 'onDigitClick'");
    viewDigitTV3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDigitClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.digitTV4, "method 'onDigitClick'");
    viewDigitTV4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDigitClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.digitTV5, "method 'onDigitClick'");
    viewDigitTV5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDigitClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.digitTV6, "method 'onDigitClick'");
    viewDigitTV6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDigitClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.digitTV7, "method 'onDigitClick'");
    viewDigitTV7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDigitClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.digitTV8, "method 'onDigitClick'");
    viewDigitTV8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDigitClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.digitTV9, "method 'onDigitClick'");
    viewDigitTV9 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDigitClick(p0);
      }
    });
    // The list order follows pointIV1 to pointIV6, so index 0 is the first indicator; a layout
    // missing any of these six ids fails binding.
    target.mPointIVList = Utils.listOf(new ImageView[] {
        Utils.findRequiredViewAsType(source, R.id.pointIV1, "field 'mPointIVList'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.pointIV2, "field 'mPointIVList'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.pointIV3, "field 'mPointIVList'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.pointIV4, "field 'mPointIVList'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.pointIV5, "field 'mPointIVList'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.pointIV6, "field 'mPointIVList'", ImageView.class)});
    // The digit views are looked up a second time here, now typed as TextView; index n holds
    // digitTVn, e.g. index 7 is digitTV7, so the list index matches the digit in the id.
    target.mDigitTVList = Utils.listOf(new TextView[] {
        Utils.findRequiredViewAsType(source, R.id.digitTV0, "field 'mDigitTVList'", TextView.class), Utils.findRequiredViewAsType(source, R.id.digitTV1, "field 'mDigitTVList'", TextView.class), Utils.findRequiredViewAsType(source, R.id.digitTV2, "field 'mDigitTVList'", TextView.class), Utils.findRequiredViewAsType(source, R.id.digitTV3, "field 'mDigitTVList'", TextView.class), Utils.findRequiredViewAsType(source, R.id.digitTV4, "field 'mDigitTVList'", TextView.class), Utils.findRequiredViewAsType(source, R.id.digitTV5, "field 'mDigitTVList'", TextView.class), Utils.findRequiredViewAsType(source, R.id.digitTV6, "field 'mDigitTVList'", TextView.class), Utils.findRequiredViewAsType(source, R.id.digitTV7, "field 'mDigitTVList'", TextView.class), Utils.findRequiredViewAsType(source, R.id.digitTV8, "field 'mDigitTVList'", TextView.class), Utils.findRequiredViewAsType(source, R.id.digitTV9, "field 'mDigitTVList'", TextView.class)});
  }

  /**
   * Subclasses overriding this must call through, or the listeners set in the constructor stay
   * attached.
   */
  @Override
  @CallSuper
  public void unbind() {
    PINCodeView target = this.target;
    // A second call finds the target already null and throws instead of touching cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing these fields drops the target's references to the views; any later access to them
    // in PINCodeView sees null.
    target.mApplyIV = null;
    target.mDeleteIV = null;
    target.mPointRootView = null;
    target.mErrorTV = null;
    target.mPointIVList = null;
    target.mDigitTVList = null;

    // Removing each listener breaks the link from the views back to the captured target, so a tap
    // after unbind reaches no handler.
    viewApplyIV.setOnClickListener(null);
    viewApplyIV = null;
    viewDeleteIV.setOnClickListener(null);
    viewDeleteIV = null;
    viewDigitTV0.setOnClickListener(null);
    viewDigitTV0 = null;
    viewDigitTV1.setOnClickListener(null);
    viewDigitTV1 = null;
    viewDigitTV2.setOnClickListener(null);
    viewDigitTV2 = null;
    viewDigitTV3.setOnClickListener(null);
    viewDigitTV3 = null;
    viewDigitTV4.setOnClickListener(null);
    viewDigitTV4 = null;
    viewDigitTV5.setOnClickListener(null);
    viewDigitTV5 = null;
    viewDigitTV6.setOnClickListener(null);
    viewDigitTV6 = null;
    viewDigitTV7.setOnClickListener(null);
    viewDigitTV7 = null;
    viewDigitTV8.setOnClickListener(null);
    viewDigitTV8 = null;
    viewDigitTV9.setOnClickListener(null);
    viewDigitTV9 = null;
  }
}
