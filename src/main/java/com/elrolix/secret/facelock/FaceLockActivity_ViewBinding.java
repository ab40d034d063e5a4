/*
 * Connects FaceLockActivity's annotated fields and its settings-entry click handler to the
 * layout's views through ButterKnife. The constructor resolves each required view from a source
 * view and attaches a debounced click listener. unbind clears the fields and that listener, and
 * throws if called a second time.
 */
package com.elrolix.secret.facelock;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrolix.secret.calculator.R;
import com.elrolix.secret.common.widget.SettingItemView;

public class FaceLockActivity_ViewBinding implements Unbinder {
  private FaceLockActivity target;

  private View faceLockSettingView;

  @UiThread
  public FaceLockActivity_ViewBinding(FaceLockActivity target) {
    // The decor view is the default search root, so this must run after setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FaceLockActivity_ViewBinding(final FaceLockActivity target, View source) {
    this.target = target;

    View view;
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mMaskTV = Utils.findRequiredViewAsType(source, R.id.coverMaskTV, "field 'mMaskTV'", TextView.class);
    target.mFaceLockItemView = Utils.findRequiredViewAsType(source, R.id.faceLockItem, "field 'mFaceLockItemView'", SettingItemView.class);
    // The settings entry is both a field and a click target. faceLockSettingView holds it only so
    // unbind can detach the listener.
    view = Utils.findRequiredView(source, R.id.faceLockSettingItem, "field 'mFaceLockSettingItemView' and method 'onFaceLockSettingItemClicked'");
    target.mFaceLockSettingItemView = Utils.castView(view, R.id.faceLockSettingItem, "field 'mFaceLockSettingItemView'", SettingItemView.class);
    faceLockSettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onFaceLockSettingItemClicked(view);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FaceLockActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first is what makes a repeated unbind throw.
    this.target = null;

    target.mRecyclerView = null;
    target.mMaskTV = null;
    target.mFaceLockItemView = null;
    target.mFaceLockSettingItemView = null;

    // Detaching the listener removes the view's reference to the listener, which captures the
    // activity.
    faceLockSettingView.setOnClickListener(null);
    faceLockSettingView = null;
  }
}
