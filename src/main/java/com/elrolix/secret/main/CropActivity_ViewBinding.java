/*
 * Binds the crop view into CropActivity.mClipViewLayout, looked up under a given root view or
 * under the window's decor view by default, and clears it in unbind. It attaches no click
 * listeners. A second unbind throws.
 */
package com.elrolix.secret.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrolix.secret.calculator.R;
import com.elrolix.secret.widget.ClipViewLayout;

public class CropActivity_ViewBinding implements Unbinder {
  private CropActivity target;

  @UiThread
  public CropActivity_ViewBinding(CropActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CropActivity_ViewBinding(CropActivity target, View source) {
    this.target = target;


    // The lookup fails with a message naming the field if the view is absent or has the wrong
    // type.
    target.mClipViewLayout = Utils.findRequiredViewAsType(source, R.id.clipViewLayout, "field 'mClipViewLayout'", ClipViewLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CropActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Releases the activity's reference to the crop view.
    target.mClipViewLayout = null;
  }
}
