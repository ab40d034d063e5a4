/*
 * Fills ActionConfirmDialog's four view fields from the dialog's window and clears them again on
 * unbind. The single-argument constructor searches from the decor view, so the dialog's content
 * view must already be set when binding runs.
 */
package com.elrolix.secret.common.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrolix.secret.calculator.R;

public class ActionConfirmDialog_ViewBinding implements Unbinder {
  private ActionConfirmDialog target;

  @UiThread
  public ActionConfirmDialog_ViewBinding(ActionConfirmDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActionConfirmDialog_ViewBinding(ActionConfirmDialog target, View source) {
    this.target = target;

    // Each lookup fails with the quoted field description if the id is missing or the view has the
    // wrong type.
    target.mTitleTV = Utils.findRequiredViewAsType(source, R.id.titleTV, "field 'mTitleTV'", TextView.class);
    target.mActionIconIV = Utils.findRequiredViewAsType(source, R.id.actionIconIV, "field 'mActionIconIV'", ImageView.class);
    target.mActionNameTV = Utils.findRequiredViewAsType(source, R.id.actionNameTV, "field 'mActionNameTV'", TextView.class);
    target.mActionView = Utils.findRequiredView(source, R.id.actionView, "field 'mActionView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ActionConfirmDialog target = this.target;
    // A second unbind throws, because the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleTV = null;
    target.mActionIconIV = null;
    target.mActionNameTV = null;
    target.mActionView = null;
  }
}
