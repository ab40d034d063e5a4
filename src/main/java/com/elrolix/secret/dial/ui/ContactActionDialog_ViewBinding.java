/*
 * Connects a ContactActionDialog to its layout by looking up each annotated view, assigning it to
 * the dialog's field and wiring clicks to the dialog's handler methods. Construction does all the
 * binding at once and throws if any required id is missing, and unbind reverses it exactly once.
 * Each clickable view is also kept here so that unbind can detach its listener. This includes the
 * five action views that have a handler but no field on the dialog.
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
import com.elrolix.secret.dial.view.ActionItemView;
import com.elrolix.secret.dial.view.AvatarView;

public class ContactActionDialog_ViewBinding implements Unbinder {
  /**
   * unbind sets this to null, and a null value marks the binding as already cleared.
   */
  private ContactActionDialog target;

  /**
   * These views are kept only so unbind can remove their click listeners; they serve no other
   * role.
   */
  private View sessionItemView;

  private View videoItemView;

  private View timelineItemView;

  private View qqItemView;

  private View sendSmsItemView;

  private View copyNumberItemView;

  private View editContactItemView;

  private View clearItemView;

  private View callItemView;

  /**
   * Uses the dialog window's decor view as the lookup root, so the dialog's content view must
   * already be set when binding happens.
   */
  @UiThread
  public ContactActionDialog_ViewBinding(ContactActionDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ContactActionDialog_ViewBinding(final ContactActionDialog target, View source) {
    this.target = target;

    // One reused local holds each looked-up view while it is cast, stored and given a listener.
    View view;
    // The description strings are used only in the exception message when an id is missing or has
    // the wrong type.
    target.mContactNameTV = Utils.findRequiredViewAsType(source, R.id.contactNameTV, "field 'mContactNameTV'", TextView.class);
    target.mPhoneNumberTV = Utils.findRequiredViewAsType(source, R.id.contactNumberTV, "field 'mPhoneNumberTV'", TextView.class);
    view = Utils.findRequiredView(source, R.id.sessionView, "field 'mSessionView' and method 'onSessionItemClicked'");
    target.mSessionView = Utils.castView(view, R.id.sessionView, "field 'mSessionView'", ActionItemView.class);
    sessionItemView = view;
    // DebouncingOnClickListener filters a rapid repeat click so a double tap does not run the
    // handler twice. The anonymous listener captures the final target, which is why unbind removes
    // it later.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSessionItemClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.videoView, "field 'mVideoItemView' and method 'onVideoItemClicked'");
    target.mVideoItemView = Utils.castView(view, R.id.videoView, "field 'mVideoItemView'", ActionItemView.class);
    videoItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onVideoItemClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.timelineView, "field 'mTimelineItemView' and method 'onTimelineItemClicked'");
    target.mTimelineItemView = Utils.castView(view, R.id.timelineView, "field 'mTimelineItemView'", ActionItemView.class);
    timelineItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTimelineItemClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.qqView, "field 'mQQItemView' and method 'onQQItemClicked'");
    target.mQQItemView = Utils.castView(view, R.id.qqView, "field 'mQQItemView'", ActionItemView.class);
    qqItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onQQItemClicked();
      }
    });
    target.mAvatarView = Utils.findRequiredViewAsType(source, R.id.avatarView, "field 'mAvatarView'", AvatarView.class);
    // These five views have no field on the dialog and are bound only for their clicks.
    view = Utils.findRequiredView(source, R.id.sendSmsView, "method 'onSendSMSItemClicked'");
    sendSmsItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSendSMSItemClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.copyNumberView, "method 'onCopyNumberItemClicked'");
    copyNumberItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCopyNumberItemClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.editItemView, "method 'onEditContactItemClicked'");
    editContactItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onEditContactItemClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.clearView, "method 'onClearItemClicked'");
    clearItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClearItemClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.callActionIV, "method 'onCallItemClicked'");
    callItemView = view;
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
    ContactActionDialog target = this.target;
    // A second unbind throws here instead of dereferencing views that were already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the dialog's fields drops its references to the views.
    target.mContactNameTV = null;
    target.mPhoneNumberTV = null;
    target.mSessionView = null;
    target.mVideoItemView = null;
    target.mTimelineItemView = null;
    target.mQQItemView = null;
    target.mAvatarView = null;

    // Removing the listeners breaks the link from each view back to the dialog through the
    // captured target. Every stored view is cleared this way, whether or not it also had a field.
    sessionItemView.setOnClickListener(null);
    sessionItemView = null;
    videoItemView.setOnClickListener(null);
    videoItemView = null;
    timelineItemView.setOnClickListener(null);
    timelineItemView = null;
    qqItemView.setOnClickListener(null);
    qqItemView = null;
    sendSmsItemView.setOnClickListener(null);
    sendSmsItemView = null;
    copyNumberItemView.setOnClickListener(null);
    copyNumberItemView = null;
    editContactItemView.setOnClickListener(null);
    editContactItemView = null;
    clearItemView.setOnClickListener(null);
    clearItemView = null;
    callItemView.setOnClickListener(null);
    callItemView = null;
  }
}
