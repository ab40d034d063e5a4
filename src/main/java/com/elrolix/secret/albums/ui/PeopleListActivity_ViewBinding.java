/*
 * Fills PeopleListActivity's two bound view fields by looking up their ids in a view tree, and
 * clears them again on unbind.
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

public class PeopleListActivity_ViewBinding implements Unbinder {
  private PeopleListActivity target;

  @UiThread
  public PeopleListActivity_ViewBinding(PeopleListActivity target) {
    // Uses the window's decor view as the root to search.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PeopleListActivity_ViewBinding(PeopleListActivity target, View source) {
    this.target = target;

    // A missing view or a view of the wrong type fails here, and the message names the field.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerViewForEmpty.class);
    target.mProgressBarVG = Utils.findRequiredViewAsType(source, R.id.progressBarLL, "field 'mProgressBarVG'", ViewGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PeopleListActivity target = this.target;
    // Calling unbind a second time throws, because the target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mProgressBarVG = null;
  }
}
