/*
 * Fills the location list activity's recycler view and progress overlay fields from the layout and
 * clears them on unbind. With no source given, lookup starts at the window's decor view, and each
 * lookup requires the view to exist with the stated type. The target reference also records
 * whether the binding is active, so a second unbind throws.
 */
package com.elrolix.secret.albums.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrolix.secret.calculator.R;
import com.elrolix.secret.common.widget.RecyclerViewForEmpty;

public class LocationListActivity_ViewBinding implements Unbinder {
  private LocationListActivity target;

  @UiThread
  public LocationListActivity_ViewBinding(LocationListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LocationListActivity_ViewBinding(LocationListActivity target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerViewForEmpty.class);
    target.mProgressBarVG = Utils.findRequiredViewAsType(source, R.id.progressBarLL, "field 'mProgressBarVG'", ViewGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // A local copy is kept because the field is nulled to mark the binding cleared before the
    // views are released.
    LocationListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mProgressBarVG = null;
  }
}
