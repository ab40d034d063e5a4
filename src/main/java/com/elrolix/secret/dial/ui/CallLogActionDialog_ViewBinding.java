/*
 * Connects CallLogActionDialog to its layout: it assigns the annotated fields from the view tree
 * and attaches click listeners that call the dialog's handlers. It keeps each clicked view so
 * unbind can detach the listeners and clear every field; it may be unbound only once.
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

public class CallLogActionDialog_ViewBinding implements Unbinder {
  private CallLogActionDialog target;

  private View sessionView;

  private View videoView;

  private View timelineView;

  private View qqView;

  private View sendSmsView;

  private View copyNumberView;

  private View clearView;

  private View callActionView;

  @UiThread
  public CallLogActionDialog_ViewBinding(CallLogActionDialog target) {
    // Searches the window's decor view when no source view is given.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CallLogActionDialog_ViewBinding(final CallLogActionDialog target, View source) {
    this.target = target;

    View view;
    // Required lookups fail with a message naming the field or method when the id is missing or
    // the view has the wrong type.
    target.mContactNameTV = Utils.findRequiredViewAsType(source, R.id.contactNameTV, "field 'mContactNameTV'", TextView.class);
    target.mPhoneNumberTV = Utils.findRequiredViewAsType(source, R.id.contactNumberTV, "field 'mPhoneNumberTV'", TextView.class);
    view = Utils.findRequiredView(source, R.id.sessionView, "field 'mSessionView' and method 'onSessionItemClicked'");
    target.mSessionView = Utils.castView(view, R.id.sessionView, "field 'mSessionView'", ActionItemView.class);
    sessionView = view;
    // The debouncing listener drops rapid repeat clicks, so a handler is not run twice before the
    // sheet is dismissed.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onSessionItemClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.videoView, "field 'mVideoItemView' and method 'onVideoItemClicked'");
    target.mVideoItemView = Utils.castView(view, R.id.videoView, "field 'mVideoItemView'", ActionItemView.class);
    videoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onVideoItemClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.timelineView, "field 'mTimelineItemView' and method 'onTimelineItemClicked'");
    target.mTimelineItemView = Utils.castView(view, R.id.timelineView, "field 'mTimelineItemView'", ActionItemView.class);
    timelineView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onTimelineItemClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.qqView, "field 'mQQItemView' and method 'onQQItemClicked'");
    target.mQQItemView = Utils.castView(view, R.id.qqView, "field 'mQQItemView'", ActionItemView.class);
    qqView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onQQItemClicked();
      }
    });
    target.mAvatarView = Utils.findRequiredViewAsType(source, R.id.avatarView, "field 'mAvatarView'", AvatarView.class);
    // The SMS, copy, clear and call views are wired for clicks only and are not stored on the
    // dialog.
    view = Utils.findRequiredView(source, R.id.sendSmsView, "method 'onSendSMSItemClicked'");
    sendSmsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onSendSMSItemClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.copyNumberView, "method 'onCopyNumberItemClicked'");
    copyNumberView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onCopyNumberItemClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.clearView, "method 'onClearItemClicked'");
    clearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClearItemClicked();
      }
    });
    // The call handler is attached to callActionIV.
    view = Utils.findRequiredView(source, R.id.callActionIV, "method 'onCallItemClicked'");
    callActionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onCallItemClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CallLogActionDialog target = this.target;
    // A second unbind throws, since target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so unbind can succeed only once.
    this.target = null;

    target.mContactNameTV = null;
    target.mPhoneNumberTV = null;
    target.mSessionView = null;
    target.mVideoItemView = null;
    target.mTimelineItemView = null;
    target.mQQItemView = null;
    target.mAvatarView = null;

    // Listeners are removed before the references are dropped, so the views no longer point back
    // at the dialog.
    sessionView.setOnClickListener(null);
    sessionView = null;
    videoView.setOnClickListener(null);
    videoView = null;
    timelineView.setOnClickListener(null);
    timelineView = null;
    qqView.setOnClickListener(null);
    qqView = null;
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
