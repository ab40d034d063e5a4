/*
 * Fills the @BindView fields of AppHiddenMainFragment from a source view and sends clicks on the
 * mask to onMaskTVClicked; unbind clears those fields and the listener. Each lookup requires its
 * view to exist, so a layout that lacks any of these ids fails during construction.
 */
package com.elrolix.secret.app.hidden.ui;

import com.elrolix.secret.calculator.R;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrolix.secret.common.widget.DragRecyclerViewForEmpty;

public class AppHiddenMainFragment_ViewBinding implements Unbinder {

  private AppHiddenMainFragment target;

  private View maskView;

  @UiThread
  public AppHiddenMainFragment_ViewBinding(final AppHiddenMainFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", DragRecyclerViewForEmpty.class);
    target.mLoadingLL = Utils.findRequiredViewAsType(source, R.id.loadingLL, "field 'mLoadingLL'", ViewGroup.class);
    target.mLaunchProgressTV = Utils.findRequiredViewAsType(source, R.id.launchProgressTV, "field 'mLaunchProgressTV'", TextView.class);
    View view;
    // maskTV is looked up once and used both as the mMaskTV field and as the click source, so the
    // cast and the listener refer to the same view.
    view = Utils.findRequiredView(source, R.id.maskTV, "field 'mMaskTV' and method 'onMaskTVClicked'");
    target.mMaskTV = Utils.castView(view, R.id.maskTV, "field 'mMaskTV'", TextView.class);
    // Kept only so that unbind can remove the click listener.
    maskView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onMaskTVClicked();
      }
    });
    target.mGuideViewStub = Utils.findRequiredViewAsType(source, R.id.guideView, "field 'mGuideViewStub'", ViewStub.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AppHiddenMainFragment target = this.target;
    // Clearing target first makes a second unbind call fail here instead of clearing the fields
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mLoadingLL = null;
    target.mLaunchProgressTV = null;
    target.mMaskTV = null;
    target.mGuideViewStub = null;

    maskView.setOnClickListener(null);
    maskView = null;
  }
}
