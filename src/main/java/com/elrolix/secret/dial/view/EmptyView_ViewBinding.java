/*
 * Connects EmptyView to the layout inflated into it: the two app rows are stored in its fields,
 * and each of the five tappable rows gets a debounced click listener that calls the matching
 * handler. unbind clears both fields and all five listeners, and fails if called a second time.
 */
package com.elrolix.secret.dial.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrolix.secret.calculator.R;

public class EmptyView_ViewBinding implements Unbinder {
  private EmptyView target;

  /**
   * Each view that got a listener is kept so unbind can detach it.
   */
  private View wxItemView;

  private View qqItemView;

  private View sendSmsView;

  private View addContactView;

  private View addExistContactView;

  @UiThread
  public EmptyView_ViewBinding(EmptyView target) {
    this(target, target);
  }

  @UiThread
  public EmptyView_ViewBinding(final EmptyView target, View source) {
    this.target = target;

    View view;
    // The wx and qq rows are both fields and click targets, so each is found once and then cast to
    // ViewGroup.
    view = Utils.findRequiredView(source, R.id.wxLL, "field 'mWXItemGroup' and method 'onShowWXItemClicked'");
    target.mWXItemGroup = Utils.castView(view, R.id.wxLL, "field 'mWXItemGroup'", ViewGroup.class);
    wxItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onShowWXItemClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.qqLL, "field 'mQQItemGroup' and method 'onShowQQITemClicked'");
    target.mQQItemGroup = Utils.castView(view, R.id.qqLL, "field 'mQQItemGroup'", ViewGroup.class);
    qqItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onShowQQITemClicked();
      }
    });
    // The three action rows are not fields; only their listeners are set, and a missing id fails
    // binding with the quoted method name.
    view = Utils.findRequiredView(source, R.id.sendMsgLL, "method 'onSendSMSClicked'");
    sendSmsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSendSMSClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.addContactLL, "method 'onAddContactClicked'");
    addContactView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAddContactClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.addExistContactLL, "method 'addToExistContactClicked'");
    addExistContactView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.addToExistContactClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    EmptyView target = this.target;
    // A null target means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWXItemGroup = null;
    target.mQQItemGroup = null;

    wxItemView.setOnClickListener(null);
    wxItemView = null;
    qqItemView.setOnClickListener(null);
    qqItemView = null;
    sendSmsView.setOnClickListener(null);
    sendSmsView = null;
    addContactView.setOnClickListener(null);
    addContactView = null;
    addExistContactView.setOnClickListener(null);
    addExistContactView = null;
  }
}
