/*
 * Wires AppFakeActivity's three SettingItemView fields by resource id and routes clicks on the
 * change-PIN and app-icon rows through DebouncingOnClickListener. The switch row is bound as a
 * field only, so it gets no click listener here. The two clickable views are kept for unbind,
 * which clears the fields and listeners and throws if called a second time.
 */
package com.elrolix.secret.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrolix.secret.calculator.R;
import com.elrolix.secret.common.widget.SettingItemView;

public class AppFakeActivity_ViewBinding implements Unbinder {
  private AppFakeActivity target;

  private View changePinView;

  private View appFakeView;

  @UiThread
  public AppFakeActivity_ViewBinding(AppFakeActivity target) {
    // Uses the activity window's decor view as the root for lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AppFakeActivity_ViewBinding(final AppFakeActivity target, View source) {
    this.target = target;

    View view;
    target.mSwitchFakePinItemView = Utils.findRequiredViewAsType(source, R.id.fakePinItem, "field 'mSwitchFakePinItemView'", SettingItemView.class);
    view = Utils.findRequiredView(source, R.id.changePINItem, "field 'mChangePinItemView' and method 'onChangePINClicked'");
    target.mChangePinItemView = Utils.castView(view, R.id.changePINItem, "field 'mChangePinItemView'", SettingItemView.class);
    changePinView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onChangePINClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.appFakeItem, "field 'mAppFakeItemView' and method 'onAppIconChangeItemClicked'");
    target.mAppFakeItemView = Utils.castView(view, R.id.appFakeItem, "field 'mAppFakeItemView'", SettingItemView.class);
    appFakeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // onAppIconChangeItemClicked takes no argument, so the clicked view is dropped.
        target.onAppIconChangeItemClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AppFakeActivity target = this.target;
    // target is nulled next, so a repeated unbind fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSwitchFakePinItemView = null;
    target.mChangePinItemView = null;
    target.mAppFakeItemView = null;

    changePinView.setOnClickListener(null);
    changePinView = null;
    appFakeView.setOnClickListener(null);
    appFakeView = null;
  }
}
