/*
 * Binds PrivateCallLogDetailActivity's four display views and attaches debouncing click listeners
 * that send callIV, copyNumberItem, deleteItem and restoreItem to their handlers. Each click view
 * is kept in a field so unbind can detach its listener. All eight lookups are required, so the
 * layout must contain every one of these ids or construction throws.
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

public class PrivateCallLogDetailActivity_ViewBinding implements Unbinder {
  private PrivateCallLogDetailActivity target;

  /**
   * Each of these four fields holds a click view only so unbind can remove its listener.
   */
  private View callView;

  private View copyNumberItemView;

  private View deleteItemView;

  private View restoreItemView;

  @UiThread
  public PrivateCallLogDetailActivity_ViewBinding(PrivateCallLogDetailActivity target) {
    // The decor view is the root, so all lookups search the full activity window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PrivateCallLogDetailActivity_ViewBinding(final PrivateCallLogDetailActivity target,
      View source) {
    this.target = target;

    // `view` is reused for each click target. Its field copy is taken before the next lookup
    // overwrites it.
    View view;
    target.mAvatarView = Utils.findRequiredViewAsType(source, R.id.avatarView, "field 'mAvatarView'", AvatarView.class);
    target.mContactNameTV = Utils.findRequiredViewAsType(source, R.id.contactNameTV, "field 'mContactNameTV'", TextView.class);
    target.mContactInfoTV = Utils.findRequiredViewAsType(source, R.id.contactInfoTV, "field 'mContactInfoTV'", TextView.class);
    target.mCallLogContainer = Utils.findRequiredViewAsType(source, R.id.callLogContainer, "field 'mCallLogContainer'", ViewGroup.class);
    view = Utils.findRequiredView(source, R.id.callIV, "method 'onCallItemClicked'");
    callView = view;
    // The debouncing listener drops rapid repeat taps, so one tap starts only one call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCallItemClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.copyNumberItem, "method 'onCopyNumberItemClicked'");
    copyNumberItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCopyNumberItemClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.deleteItem, "method 'onDeleteItemClicked'");
    deleteItemView = view;
    // A quick second tap on delete is dropped, so deleteContact and finish run once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDeleteItemClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.restoreItem, "method 'onRestoreItemClicked'");
    restoreItemView = view;
    // Restore only opens the confirmation dialog. The actual work happens after the user agrees
    // and grants permissions.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRestoreItemClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PrivateCallLogDetailActivity target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the activity's view fields are null, and any handler that touches them would
    // throw.
    target.mAvatarView = null;
    target.mContactNameTV = null;
    target.mContactInfoTV = null;
    target.mCallLogContainer = null;

    // Removing the listeners drops the views' references to the anonymous classes that capture
    // target.
    callView.setOnClickListener(null);
    callView = null;
    copyNumberItemView.setOnClickListener(null);
    copyNumberItemView = null;
    deleteItemView.setOnClickListener(null);
    deleteItemView = null;
    restoreItemView.setOnClickListener(null);
    restoreItemView = null;

  }
}
