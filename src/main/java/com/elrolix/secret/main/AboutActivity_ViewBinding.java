/*
 * Connects AboutActivity's annotated fields and click handlers to views that are looked up by id
 * under a root view, and undoes that connection in unbind. The constructor fills the seven view
 * fields and attaches a debouncing listener to nine clickable views. Each of those nine views is
 * kept in its own field, so unbind can detach its listener without looking it up again. The
 * one-argument constructor searches the window's decor view, so it must run after the activity has
 * set its content view. Each instance can be unbound once; a second call throws.
 */
package com.elrolix.secret.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrolix.secret.calculator.R;

public class AboutActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value here is how a repeated unbind is detected.
   */
  private AboutActivity target;

  /**
   * These views hold click listeners that capture the target, and they are kept so unbind can
   * detach those listeners.
   */
  private View viewPrivacy;

  private View viewRate;

  private View viewWeChat;

  private View viewQQ;

  private View viewOfficial;

  private View viewThanks;

  private View viewMail;

  private View viewTranslate;

  private View viewShare;

  @UiThread
  public AboutActivity_ViewBinding(AboutActivity target) {
    // Using the decor view as the root lets the lookups find any view in the activity's window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AboutActivity_ViewBinding(final AboutActivity target, View source) {
    this.target = target;

    View view;
    // If the id is absent or the view has the wrong type, the lookup fails with a message that
    // names the field.
    target.mAppNameTV = Utils.findRequiredViewAsType(source, R.id.appNameTV, "field 'mAppNameTV'", TextView.class);
    target.mAppVersionTV = Utils.findRequiredViewAsType(source, R.id.appVersionTV, "field 'mAppVersionTV'", TextView.class);
    // A view that is both a field and a click target is looked up once and then cast, so the field
    // and the listener use the same instance. The description names both, so a lookup failure
    // shows which binding broke.
    view = Utils.findRequiredView(source, R.id.privacyTV, "field 'mPrivacyTV' and method 'onPrivacyClicked'");
    target.mPrivacyTV = Utils.castView(view, R.id.privacyTV, "field 'mPrivacyTV'", TextView.class);
    viewPrivacy = view;
    // DebouncingOnClickListener ignores a second click that arrives before its posted re-enable
    // runs, so a quick double tap does not start the target screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPrivacyClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rateTV, "field 'mRateTV' and method 'onRateClicked'");
    target.mRateTV = Utils.castView(view, R.id.rateTV, "field 'mRateTV'", TextView.class);
    viewRate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRateClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.weixinIV, "field 'mWeChatIV' and method 'onWeChatClicked'");
    target.mWeChatIV = Utils.castView(view, R.id.weixinIV, "field 'mWeChatIV'", ImageView.class);
    viewWeChat = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onWeChatClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.qqIV, "field 'mQQIV' and method 'onQQClicked'");
    target.mQQIV = Utils.castView(view, R.id.qqIV, "field 'mQQIV'", ImageView.class);
    viewQQ = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onQQClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.officialTV, "field 'mOfficialTV' and method 'onOfficialClicked'");
    target.mOfficialTV = Utils.castView(view, R.id.officialTV, "field 'mOfficialTV'", TextView.class);
    viewOfficial = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onOfficialClicked(v);
      }
    });
    // The thanks, mail, translate and share views are click targets only; no activity field
    // receives them.
    view = Utils.findRequiredView(source, R.id.thanksTV, "method 'onOpenSourceClicked'");
    viewThanks = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onOpenSourceClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.gmailIV, "method 'onSendMailClicked'");
    viewMail = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSendMailClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.translateTV, "method 'onTranslateClicked'");
    viewTranslate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // onTranslateClicked takes no parameter, so the clicked view is not passed on.
        target.onTranslateClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.shareTV, "method 'onShareClicked'");
    viewShare = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onShareClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied to a local first, so the null check and the clearing of fields use the
    // same reference.
    AboutActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the activity fields drops its references to views that belong to the layout it has
    // let go.
    target.mAppNameTV = null;
    target.mAppVersionTV = null;
    target.mPrivacyTV = null;
    target.mRateTV = null;
    target.mWeChatIV = null;
    target.mQQIV = null;
    target.mOfficialTV = null;

    // Each listener captures the target, so detaching it stops the view from keeping the activity
    // reachable.
    viewPrivacy.setOnClickListener(null);
    viewPrivacy = null;
    viewRate.setOnClickListener(null);
    viewRate = null;
    viewWeChat.setOnClickListener(null);
    viewWeChat = null;
    viewQQ.setOnClickListener(null);
    viewQQ = null;
    viewOfficial.setOnClickListener(null);
    viewOfficial = null;
    viewThanks.setOnClickListener(null);
    viewThanks = null;
    viewMail.setOnClickListener(null);
    viewMail = null;
    viewTranslate.setOnClickListener(null);
    viewTranslate = null;
    viewShare.setOnClickListener(null);
    viewShare = null;
  }
}
