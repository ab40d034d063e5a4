/*
 * Fills the list activity's four view fields from its layout, and sets them back to null on
 * unbind.
 */
package com.elrolix.secret.applock.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrolix.secret.calculator.R;
import com.elrolix.secret.common.widget.PageIndicatorView;
import com.elrolix.secret.common.widget.RecyclerViewForEmpty;
import com.elrolix.secret.unlock.view.LockResultView;

public class AppInternalLockListActivity_ViewBinding implements Unbinder {
  private AppInternalLockListActivity target;

  @UiThread
  public AppInternalLockListActivity_ViewBinding(AppInternalLockListActivity target) {
    // Uses the decor view, so the activity's content view must already be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AppInternalLockListActivity_ViewBinding(AppInternalLockListActivity target, View source) {
    this.target = target;

    // Each lookup checks both that the view exists and its type. A missing id, or a view of
    // another class, throws with the field name in the message.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerViewForEmpty.class);
    target.mProgressBarVG = Utils.findRequiredViewAsType(source, R.id.progressBarLL, "field 'mProgressBarVG'", ViewGroup.class);
    target.mLockResultView = Utils.findRequiredViewAsType(source, R.id.resultView, "field 'mLockResultView'", LockResultView.class);
    target.mpPageIndicatorView = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'mpPageIndicatorView'", PageIndicatorView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AppInternalLockListActivity target = this.target;
    // A second unbind throws. After a successful one the activity's view fields are null, so later
    // code must not touch them.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mProgressBarVG = null;
    target.mLockResultView = null;
    target.mpPageIndicatorView = null;
  }
}
