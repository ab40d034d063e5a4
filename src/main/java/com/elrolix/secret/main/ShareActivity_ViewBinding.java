/*
 * Connects a ShareActivity to its layout. The four platform buttons are stored in the activity's
 * fields and routed to their click handlers. The more button only gets a click listener, because
 * the activity keeps no field for it. unbind clears the four fields and all five listeners once,
 * and a second call throws.
 */
package com.elrolix.secret.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrolix.secret.calculator.R;

public class ShareActivity_ViewBinding implements Unbinder {
  private ShareActivity target;

  /**
   * Each of these five fields keeps a clicked view only so unbind can remove its listener;
   * moreShareView is the only reference this binding holds to the more button.
   */
  private View wxShareView;

  private View qqShareView;

  private View facebookShareView;

  private View twitterShareView;

  private View moreShareView;

  @UiThread
  public ShareActivity_ViewBinding(ShareActivity target) {
    // Searches the whole decor view, so setContentView must already have run. A missing id makes
    // the lookup throw, naming the field and method from the description string.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ShareActivity_ViewBinding(final ShareActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.wxShareBtn, "field 'mWXShareBtn' and method 'onWXShareClicked'");
    target.mWXShareBtn = Utils.castView(view, R.id.wxShareBtn, "field 'mWXShareBtn'", TextView.class);
    wxShareView = view;
    // Debouncing ignores repeat taps until a re-enable message posted to the main thread runs, so
    // a quick double tap normally starts one share.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onWXShareClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.qqShareBtn, "field 'mQQShareBtn' and method 'onQQShareClicked'");
    target.mQQShareBtn = Utils.castView(view, R.id.qqShareBtn, "field 'mQQShareBtn'", TextView.class);
    qqShareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onQQShareClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.facebookShareBtn, "field 'mFacebookBtn' and method 'onFacebookShareClicked'");
    target.mFacebookBtn = Utils.castView(view, R.id.facebookShareBtn, "field 'mFacebookBtn'", TextView.class);
    facebookShareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFacebookShareClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.twitterShareBtn, "field 'mTwitterBtn' and method 'onTwitterShareClicked'");
    target.mTwitterBtn = Utils.castView(view, R.id.twitterShareBtn, "field 'mTwitterBtn'", TextView.class);
    twitterShareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTwitterShareClicked(v);
      }
    });
    // Only a method is bound here, so no castView follows and no activity field is set.
    view = Utils.findRequiredView(source, R.id.moreShareBtn, "method 'onMoreShareClicked'");
    moreShareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMoreShareClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ShareActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first means a repeated unbind fails at the check above instead of touching
    // views already detached.
    this.target = null;

    target.mWXShareBtn = null;
    target.mQQShareBtn = null;
    target.mFacebookBtn = null;
    target.mTwitterBtn = null;

    wxShareView.setOnClickListener(null);
    wxShareView = null;
    qqShareView.setOnClickListener(null);
    qqShareView = null;
    facebookShareView.setOnClickListener(null);
    facebookShareView = null;
    twitterShareView.setOnClickListener(null);
    twitterShareView = null;
    moreShareView.setOnClickListener(null);
    moreShareView = null;
  }
}
