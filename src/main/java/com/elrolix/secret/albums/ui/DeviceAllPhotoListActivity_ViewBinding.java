/*
 * Adds the guide ViewStub lookup on top of the multi-item list binding for the all-photos screen.
 * unbind clears this field and then lets the parent clear its own.
 */
package com.elrolix.secret.albums.ui;

import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewStub;

import butterknife.internal.Utils;

import com.elrolix.secret.calculator.R;
import com.elrolix.secret.vault.ui.BaseMulItemListActivity_ViewBinding;

public class DeviceAllPhotoListActivity_ViewBinding extends BaseMulItemListActivity_ViewBinding {
  private DeviceAllPhotoListActivity target;

  @UiThread
  public DeviceAllPhotoListActivity_ViewBinding(DeviceAllPhotoListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DeviceAllPhotoListActivity_ViewBinding(DeviceAllPhotoListActivity target, View source) {
    // Runs the parent lookups first, over the same root view.
    super(target, source);

    this.target = target;

    target.mGuideViewStub = Utils.findRequiredViewAsType(source, R.id.guideView, "field 'mGuideViewStub'", ViewStub.class);
  }

  @Override
  public void unbind() {
    DeviceAllPhotoListActivity target = this.target;
    // Throws when unbind is called a second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mGuideViewStub = null;

    super.unbind();
  }
}
