/*
 * Connects AppLockMainFragment's three bound fields to the recycler view, progress container and
 * swipe layout found in the given root view. unbind clears them again and may run only once.
 */
package com.elrolix.secret.applock.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrolix.secret.calculator.R;
import com.elrolix.secret.common.widget.RecyclerViewForEmpty;

public class AppLockMainFragment_ViewBinding implements Unbinder {
  private AppLockMainFragment target;

  @UiThread
  public AppLockMainFragment_ViewBinding(AppLockMainFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerViewForEmpty.class);
    target.mProgressBarVG = Utils.findRequiredViewAsType(source, R.id.progressBarLL, "field 'mProgressBarVG'", ViewGroup.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AppLockMainFragment target = this.target;
    // target is nulled on the first call, so a second unbind throws instead of clearing fields
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mProgressBarVG = null;
    target.mSwipeRefreshLayout = null;
  }
}
