/*
 * Binds ContactSelectActivity's single annotated field, the RecyclerView, from the window's decor
 * view, and clears it again on unbind.
 */
package com.elrolix.secret.dial.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrolix.secret.calculator.R;

public class ContactSelectActivity_ViewBinding implements Unbinder {
  private ContactSelectActivity target;

  @UiThread
  public ContactSelectActivity_ViewBinding(ContactSelectActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ContactSelectActivity_ViewBinding(ContactSelectActivity target, View source) {
    this.target = target;

    // Throws if recyclerView is missing or is not a RecyclerView.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ContactSelectActivity target = this.target;
    // Calling unbind twice throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
