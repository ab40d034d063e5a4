/*
 * Wires AccountActivity's views and click handlers by resource id, in ButterKnife's
 * generated-binding form. The constructor looks up each required view under the source view and
 * assigns the annotated fields. It wraps each click method in a DebouncingOnClickListener. The
 * four clickable views are kept so unbind can detach their listeners. unbind clears the activity's
 * fields and those listeners, and a second call throws.
 */
package com.elrolix.secret.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrolix.secret.calculator.R;
import com.elrolix.secret.common.widget.SettingItemView;

public class AccountActivity_ViewBinding implements Unbinder {
  private AccountActivity target;

  private View accountNameView;

  private View securityQuestionView;

  private View changePinView;

  private View restoreView;

  @UiThread
  public AccountActivity_ViewBinding(AccountActivity target) {
    // Uses the activity window's decor view as the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AccountActivity_ViewBinding(final AccountActivity target, View source) {
    this.target = target;

    View view;
    // The account-name row is both a field and a click target, so it is found once and then cast
    // to SettingItemView. The description text names the field and method in the error raised if
    // the view is missing or of the wrong type.
    view = Utils.findRequiredView(source, R.id.accountNameItem, "field 'mAccountNameItemView' and method 'onAccountNameSet'");
    target.mAccountNameItemView = Utils.castView(view, R.id.accountNameItem, "field 'mAccountNameItemView'", SettingItemView.class);
    accountNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onAccountNameSet(clicked);
      }
    });
    target.mAccountTypeItemView = Utils.findRequiredViewAsType(source, R.id.accountTypeItem, "field 'mAccountTypeItemView'", SettingItemView.class);
    target.mExpireTimeItemView = Utils.findRequiredViewAsType(source, R.id.expireTimeItem, "field 'mExpireTimeItemView'", SettingItemView.class);
    target.mProgressVG = Utils.findRequiredViewAsType(source, R.id.progressBarLL, "field 'mProgressVG'", ViewGroup.class);
    // The security-question, PIN and restore rows only take clicks, so they are not cast or stored
    // on the activity.
    view = Utils.findRequiredView(source, R.id.securityQuestionItem, "method 'onSecurityQuestionClicked'");
    securityQuestionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onSecurityQuestionClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.changePINCodeItem, "method 'onChangePINCodeItemClicked'");
    changePinView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onChangePINCodeItemClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.restoreBtn, "method 'onRestoreItemClicked'");
    restoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onRestoreItemClicked(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AccountActivity target = this.target;
    // target is nulled just below, so calling unbind again reaches this throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAccountNameItemView = null;
    target.mAccountTypeItemView = null;
    target.mExpireTimeItemView = null;
    target.mProgressVG = null;

    // Each anonymous listener captures the activity, so removing them drops those references along
    // with the views.
    accountNameView.setOnClickListener(null);
    accountNameView = null;
    securityQuestionView.setOnClickListener(null);
    securityQuestionView = null;
    changePinView.setOnClickListener(null);
    changePinView = null;
    restoreView.setOnClickListener(null);
    restoreView = null;
  }
}
