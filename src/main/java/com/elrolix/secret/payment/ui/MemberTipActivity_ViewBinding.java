/*
 * Binds a MemberTipActivity's views into its fields and routes taps to its handler methods. The
 * one-argument constructor searches the activity window's decor view and passes it to the
 * two-argument constructor. That constructor looks up each id with ButterKnife's required lookups
 * and attaches debounced click listeners that call back into the activity. Views that only carry a
 * listener are kept in private fields so that unbind() can detach them. unbind() clears everything
 * once; a second call throws.
 */
package com.elrolix.secret.payment.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrolix.secret.calculator.R;

public class MemberTipActivity_ViewBinding implements Unbinder {
  /**
   * The activity being filled in; it is set to null by unbind(), which uses it as the marker that
   * bindings are already cleared.
   */
  private MemberTipActivity target;

  /**
   * Each view field below is held only so that unbind() can remove the listener placed on it.
   */
  private View topTitleView;

  private View actionBtnView;

  private View rightLevel1View;

  private View rightLevel2View;

  private View rightLevel3View;

  private View backBtnView;

  @UiThread
  public MemberTipActivity_ViewBinding(MemberTipActivity target) {
    // Searching the whole window only finds the ids once the activity's content view is set, so
    // this must run after setContentView or the required lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MemberTipActivity_ViewBinding(final MemberTipActivity target, View source) {
    this.target = target;

    View view;
    // The title text view is both stored in a field and made clickable; the description string
    // only names the field and method in the error raised when the id is missing.
    view = Utils.findRequiredView(source, R.id.topTitleTV, "field 'mTopTitleTV' and method 'onRequestVipClicked'");
    target.mTopTitleTV = Utils.castView(view, R.id.topTitleTV, "field 'mTopTitleTV'", TextView.class);
    topTitleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRequestVipClicked(v);
      }
    });
    target.mDescriptionTV = Utils.findRequiredViewAsType(source, R.id.descriptionTV, "field 'mDescriptionTV'", TextView.class);
    target.mRightLevel1TV = Utils.findRequiredViewAsType(source, R.id.rightLevel1TV, "field 'mRightLevel1TV'", TextView.class);
    target.mPrice1TV = Utils.findRequiredViewAsType(source, R.id.price1TV, "field 'mPrice1TV'", TextView.class);
    target.mRightLevel2TV = Utils.findRequiredViewAsType(source, R.id.rightLevel2TV, "field 'mRightLevel2TV'", TextView.class);
    target.mPrice2TV = Utils.findRequiredViewAsType(source, R.id.price2TV, "field 'mPrice2TV'", TextView.class);
    target.mRightLevel3TV = Utils.findRequiredViewAsType(source, R.id.rightLevel3TV, "field 'mRightLevel3TV'", TextView.class);
    target.mPrice3TV = Utils.findRequiredViewAsType(source, R.id.price3TV, "field 'mPrice3TV'", TextView.class);
    target.mFlagIV = Utils.findRequiredViewAsType(source, R.id.flagIV, "field 'mFlagIV'", ImageView.class);
    // freeBtn calls the same onRequestVipClicked handler as the title, so either tap starts the
    // same VIP request.
    view = Utils.findRequiredView(source, R.id.freeBtn, "field 'mActionBtn' and method 'onRequestVipClicked'");
    target.mActionBtn = Utils.castView(view, R.id.freeBtn, "field 'mActionBtn'", TextView.class);
    actionBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRequestVipClicked(v);
      }
    });
    target.mProgressVG = Utils.findRequiredViewAsType(source, R.id.progressBarLL, "field 'mProgressVG'", ViewGroup.class);
    // The three level rows are not stored in the activity; each only forwards its tap to its own
    // handler.
    view = Utils.findRequiredView(source, R.id.rightLevel1VG, "method 'onRightLevel1Clicked'");
    rightLevel1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRightLevel1Clicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rightLevel2VG, "method 'onRightLevel2Clicked'");
    rightLevel2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRightLevel2Clicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rightLevel3VG, "method 'onRightLevel3Clicked'");
    rightLevel3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRightLevel3Clicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.backBtn, "method 'onBackBtnClicked'");
    backBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackBtnClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MemberTipActivity target = this.target;
    // target is cleared just below, so a repeated unbind() call fails here rather than
    // dereferencing views that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the activity fields lets it drop its view references after unbinding.
    target.mTopTitleTV = null;
    target.mDescriptionTV = null;
    target.mRightLevel1TV = null;
    target.mPrice1TV = null;
    target.mRightLevel2TV = null;
    target.mPrice2TV = null;
    target.mRightLevel3TV = null;
    target.mPrice3TV = null;
    target.mFlagIV = null;
    target.mActionBtn = null;
    target.mProgressVG = null;

    // Each anonymous listener captures the activity, so the listeners are detached before the
    // references are dropped; otherwise the views would keep the activity reachable.
    topTitleView.setOnClickListener(null);
    topTitleView = null;
    actionBtnView.setOnClickListener(null);
    actionBtnView = null;
    rightLevel1View.setOnClickListener(null);
    rightLevel1View = null;
    rightLevel2View.setOnClickListener(null);
    rightLevel2View = null;
    rightLevel3View.setOnClickListener(null);
    rightLevel3View = null;
    backBtnView.setOnClickListener(null);
    backBtnView = null;
  }
}
