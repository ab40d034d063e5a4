/*
 * Binds PrivateContactActionDialog's three display views and sends clicks on sendSmsView,
 * copyNumberView, clearView and callActionIV to the four action handlers through debouncing
 * listeners. Each lookup is required, so a missing id throws during construction. unbind clears
 * the fields and listeners and throws if called twice.
 */
package com.elrolix.secret.dial.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrolix.secret.calculator.R;
import com.elrolix.secret.dial.view.AvatarView;

public class PrivateContactActionDialog_ViewBinding implements Unbinder {
  private PrivateContactActionDialog target;

  /**
   * Each of the four view fields holds a click target only so unbind can remove its listener.
   */
  private View sendSmsView;

  private View copyNumberView;

  private View clearView;

  private View callActionView;

  @UiThread
  public PrivateContactActionDialog_ViewBinding(PrivateContactActionDialog target) {
    // Uses the dialog's own window decor view. The content must already be set, or the required
    // lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PrivateContactActionDialog_ViewBinding(final PrivateContactActionDialog target,
      View source) {
    this.target = target;

    View view;
    target.mContactNameTV = Utils.findRequiredViewAsType(source, R.id.contactNameTV, "field 'mContactNameTV'", TextView.class);
    target.mPhoneNumberTV = Utils.findRequiredViewAsType(source, R.id.contactNumberTV, "field 'mPhoneNumberTV'", TextView.class);
    target.mAvatarView = Utils.findRequiredViewAsType(source, R.id.avatarView, "field 'mAvatarView'", AvatarView.class);
    // `view` is reused for each click target. The field copy is taken before the next lookup
    // replaces it.
    view = Utils.findRequiredView(source, R.id.sendSmsView, "method 'onSendSMSItemClicked'");
    sendSmsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSendSMSItemClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.copyNumberView, "method 'onCopyNumberItemClicked'");
    copyNumberView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCopyNumberItemClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.clearView, "method 'onClearItemClicked'");
    clearView = view;
    // Debouncing keeps a double tap from clearing the logs and showing the toast twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClearItemClicked();
      }
    });
    // The call click target has the id callActionIV.
    view = Utils.findRequiredView(source, R.id.callActionIV, "method 'onCallItemClicked'");
    callActionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCallItemClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PrivateContactActionDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second unbind throw.
    this.target = null;

    // After this the dialog's view fields are null, and handlers that touch them would throw.
    target.mContactNameTV = null;
    target.mPhoneNumberTV = null;
    target.mAvatarView = null;

    // Detaching each listener removes the views' references to the captured dialog.
    sendSmsView.setOnClickListener(null);
    sendSmsView = null;
    copyNumberView.setOnClickListener(null);
    copyNumberView = null;
    clearView.setOnClickListener(null);
    clearView = null;
    callActionView.setOnClickListener(null);
    callActionView = null;

  }
}
