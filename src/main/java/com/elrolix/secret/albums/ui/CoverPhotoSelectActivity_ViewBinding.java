/*
 * Finds the cover-selection activity's RecyclerView by id in a root view and assigns it to its
 * field, and unbind clears it. The lookup is required, so a missing view fails at bind time.
 */
package com.elrolix.secret.albums.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrolix.secret.calculator.R;

public class CoverPhotoSelectActivity_ViewBinding implements Unbinder {
  private CoverPhotoSelectActivity target;

  @UiThread
  public CoverPhotoSelectActivity_ViewBinding(CoverPhotoSelectActivity target) {
    // Defaults the search root to the activity's window decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CoverPhotoSelectActivity_ViewBinding(CoverPhotoSelectActivity target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CoverPhotoSelectActivity target = this.target;
    // Throws when unbind is called a second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
