/*
 * Connects CreatePWDView's annotated fields to the views with matching ids, and clears them again
 * on unbind. The dot list is built in pointIV1 to pointIV6 order, which is the index order
 * appendInput and resetPoints rely on. Every lookup is required, so a missing id fails during
 * binding instead of leaving a null field.
 */
package com.elrolix.secret.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrolix.secret.calculator.R;

public class CreatePWDView_ViewBinding implements Unbinder {
  private CreatePWDView mTarget;

  @UiThread
  public CreatePWDView_ViewBinding(CreatePWDView target) {
    // Uses the view itself as the root for the id lookups.
    this(target, target);
  }

  @UiThread
  public CreatePWDView_ViewBinding(CreatePWDView target, View source) {
    this.mTarget = target;
    target.mPointRootView = Utils.findRequiredView(source, R.id.pointRootView, "field 'mPointRootView'");
    target.mTitleTV = Utils.findRequiredViewAsType(source, R.id.titleTV, "field 'mTitleTV'", TextView.class);
    target.mInfoTV = Utils.findRequiredViewAsType(source, R.id.inputInfoTV, "field 'mInfoTV'", TextView.class);
    target.mPointIVList = Utils.listOf(Utils.findRequiredViewAsType(source, R.id.pointIV1, "field 'mPointIVList'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.pointIV2, "field 'mPointIVList'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.pointIV3, "field 'mPointIVList'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.pointIV4, "field 'mPointIVList'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.pointIV5, "field 'mPointIVList'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.pointIV6, "field 'mPointIVList'", ImageView.class));
  }

  @Override
  @CallSuper
  public void unbind() {
    CreatePWDView target = mTarget;
    // A second unbind throws because the first one cleared mTarget.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    mTarget = null;

    // After this, the target's bound fields stay null until it is bound again.
    target.mPointRootView = null;
    target.mTitleTV = null;
    target.mInfoTV = null;
    target.mPointIVList = null;
  }
}
