/*
 * Connects AppSelectActivity to its layout. The constructor looks up the recycler view, the
 * progress container and the add button by ID, writes them into the activity's fields and routes
 * add-button clicks to onHideAppBtnClicked. The one-argument form searches from the window's decor
 * view. unbind clears those fields and the listener, and throws IllegalStateException if it is
 * called a second time.
 */
package com.elrolix.secret.app.hidden.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrolix.secret.calculator.R;
import com.elrolix.secret.common.widget.RecyclerViewForEmpty;

public class AppSelectActivity_ViewBinding implements Unbinder {
  private AppSelectActivity target;

  /**
   * Kept so unbind can remove the click listener from the same view.
   */
  private View addButtonView;

  @UiThread
  public AppSelectActivity_ViewBinding(AppSelectActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AppSelectActivity_ViewBinding(final AppSelectActivity target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerViewForEmpty.class);
    target.mProgressBarVG = Utils.findRequiredViewAsType(source, R.id.progressBarLL, "field 'mProgressBarVG'", ViewGroup.class);
    View view;
    view = Utils.findRequiredView(source, R.id.addBtn, "field 'mAddBtn' and method 'onHideAppBtnClicked'");
    target.mAddBtn = Utils.castView(view, R.id.addBtn, "field 'mAddBtn'", TextView.class);
    addButtonView = view;
    // ButterKnife's debouncing listener filters rapid repeated clicks before calling doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onHideAppBtnClicked(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AppSelectActivity target = this.target;
    // A null target means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mProgressBarVG = null;
    target.mAddBtn = null;

    addButtonView.setOnClickListener(null);
    addButtonView = null;
  }
}
