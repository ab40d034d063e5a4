/*
 * Binds the four @BindView fields of BaseMulItemListActivity to views found by id under a root
 * view, by default the window's decor view, and clears them again on unbind.
 */
package com.elrolix.secret.vault.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrolix.secret.calculator.R;
import com.elrolix.secret.common.widget.DragRecyclerViewForEmpty;

public class BaseMulItemListActivity_ViewBinding implements Unbinder {
  private BaseMulItemListActivity target;

  @UiThread
  public BaseMulItemListActivity_ViewBinding(BaseMulItemListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BaseMulItemListActivity_ViewBinding(BaseMulItemListActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is missing or the view has another type, and names
    // the field in the message.
    target.mRecyclerView = Utils
      .findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'",
        DragRecyclerViewForEmpty.class);
    target.mFloatingActionButton = Utils
      .findRequiredViewAsType(source, R.id.addFloatBut, "field 'mFloatingActionButton'",
        FloatingActionButton.class);
    target.mHeaderContainer = Utils
      .findRequiredViewAsType(source, R.id.headerContainer, "field 'mHeaderContainer'",
        RelativeLayout.class);
    target.mProgressBarVG = Utils
      .findRequiredViewAsType(source, R.id.progressBarLL, "field 'mProgressBarVG'", ViewGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseMulItemListActivity target = this.target;
    // A second unbind throws; target is cleared before the fields, so they are nulled only once.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.mRecyclerView = null;
    target.mFloatingActionButton = null;
    target.mHeaderContainer = null;
    target.mProgressBarVG = null;
  }
}
