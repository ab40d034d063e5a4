/*
 * Binds FolderSelectDialog's RecyclerView field to the view with id recycler_view. On unbind it
 * clears that field again.
 */
package com.elrolix.secret.document.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrolix.secret.calculator.R;

public class FolderSelectDialog_ViewBinding implements Unbinder {
  private FolderSelectDialog target;

  @UiThread
  public FolderSelectDialog_ViewBinding(FolderSelectDialog target) {
    // Searching from the decor view needs the dialog's content to be set already.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FolderSelectDialog_ViewBinding(FolderSelectDialog target, View source) {
    this.target = target;

    // This throws if the view is missing or is not a RecyclerView.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FolderSelectDialog target = this.target;
    // Unbinding twice throws; after the first call the dialog's field is null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
