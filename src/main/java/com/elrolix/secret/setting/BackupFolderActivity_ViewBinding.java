/*
 * Butter Knife binding that assigns BackupFolderActivity's RecyclerView field from the window and
 * clears it again on unbind.
 */
package com.elrolix.secret.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrolix.secret.calculator.R;

public class BackupFolderActivity_ViewBinding implements Unbinder {
  private BackupFolderActivity target;

  @UiThread
  public BackupFolderActivity_ViewBinding(BackupFolderActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BackupFolderActivity_ViewBinding(BackupFolderActivity target, View source) {
    this.target = target;

    // Throws if the layout has no RecyclerView with this id.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BackupFolderActivity target = this.target;
    // A second unbind throws because the target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;

  }
}
