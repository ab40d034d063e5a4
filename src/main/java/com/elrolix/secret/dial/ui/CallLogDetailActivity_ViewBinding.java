/*
 * Connects CallLogDetailActivity to its layout: it assigns the four annotated fields and attaches
 * debounced click listeners to the call, copy and clear views. Unbind detaches the listeners and
 * clears the fields; a second unbind throws.
 */
package com.elrolix.secret.dial.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrolix.secret.calculator.R;
import com.elrolix.secret.dial.view.AvatarView;

public class CallLogDetailActivity_ViewBinding implements Unbinder {
  private CallLogDetailActivity target;

  private View callView;

  private View copyNumberView;

  private View clearView;

  @UiThread
  public CallLogDetailActivity_ViewBinding(CallLogDetailActivity target) {
    // Searches the window's decor view when no source view is given.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CallLogDetailActivity_ViewBinding(final CallLogDetailActivity target, View source) {
    this.target = target;

    View view;
    target.mAvatarView = Utils.findRequiredViewAsType(source, R.id.avatarView, "field 'mAvatarView'", AvatarView.class);
    target.mContactNameTV = Utils.findRequiredViewAsType(source, R.id.contactNameTV, "field 'mContactNameTV'", TextView.class);
    target.mContactInfoTV = Utils.findRequiredViewAsType(source, R.id.contactInfoTV, "field 'mContactInfoTV'", TextView.class);
    target.mCallLogContainer = Utils.findRequiredViewAsType(source, R.id.callLogContainer, "field 'mCallLogContainer'", ViewGroup.class);
    // The call handler is attached to callIV; the copy and clear handlers go to copyNumberItem and
    // clearItem.
    view = Utils.findRequiredView(source, R.id.callIV, "method 'onCallItemClicked'");
    callView = view;
    // Debouncing drops rapid repeat clicks, so one tap does not place two calls.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onCallItemClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.copyNumberItem, "method 'onCopyNumberItemClicked'");
    copyNumberView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onCopyNumberItemClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.clearItem, "method 'onClearItemClicked'");
    clearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClearItemClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CallLogDetailActivity target = this.target;
    // Throws on a second unbind, since target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAvatarView = null;
    target.mContactNameTV = null;
    target.mContactInfoTV = null;
    target.mCallLogContainer = null;

    // Listeners are removed before the references are dropped, so the views no longer hold the
    // activity.
    callView.setOnClickListener(null);
    callView = null;
    copyNumberView.setOnClickListener(null);
    copyNumberView = null;
    clearView.setOnClickListener(null);
    clearView = null;
  }
}
