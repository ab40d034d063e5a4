package com.elrolix.secret.albums.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrolix.secret.calculator.R;

/**
 * Binds the album grid of InternalAIAlbumsActivity.
 */
public class InternalAIAlbumsActivity_ViewBinding implements Unbinder {
  private InternalAIAlbumsActivity target;

  @UiThread
  public InternalAIAlbumsActivity_ViewBinding(InternalAIAlbumsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public InternalAIAlbumsActivity_ViewBinding(InternalAIAlbumsActivity target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InternalAIAlbumsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
