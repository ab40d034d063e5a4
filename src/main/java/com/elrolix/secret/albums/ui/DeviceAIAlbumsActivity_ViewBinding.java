/*
 * Adds the guide ViewStub lookup on top of the parent binding for the AI albums screen. The parent
 * binds its views first, and on unbind this class clears its own field before the parent clears
 * the rest.
 */
package com.elrolix.secret.albums.ui;

import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewStub;

import butterknife.internal.Utils;

import com.elrolix.secret.calculator.R;

public class DeviceAIAlbumsActivity_ViewBinding extends InternalAIAlbumsActivity_ViewBinding {
  private DeviceAIAlbumsActivity target;

  @UiThread
  public DeviceAIAlbumsActivity_ViewBinding(DeviceAIAlbumsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DeviceAIAlbumsActivity_ViewBinding(DeviceAIAlbumsActivity target, View source) {
    // The parent lookups run first, over the same root view.
    super(target, source);

    this.target = target;

    target.mGuideViewStub = Utils.findRequiredViewAsType(source, R.id.guideView, "field 'mGuideViewStub'", ViewStub.class);
  }

  @Override
  public void unbind() {
    DeviceAIAlbumsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mGuideViewStub = null;

    // Called last, after this class has dropped its own target and field.
    super.unbind();
  }
}
