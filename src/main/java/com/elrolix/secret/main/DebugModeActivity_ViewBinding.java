/*
 * Binds the three setting rows of DebugModeActivity to their fields and routes a click on each row
 * to onCopyItemClicked, passing the clicked view so the handler can tell the rows apart. The rows
 * are also kept in this class's own fields, so unbind can clear both the activity fields and the
 * listeners. unbind throws if the bindings are already cleared.
 */
package com.elrolix.secret.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrolix.secret.calculator.R;
import com.elrolix.secret.common.widget.SettingItemView;

public class DebugModeActivity_ViewBinding implements Unbinder {
  private DebugModeActivity target;

  /**
   * The rows are kept so unbind can detach their listeners.
   */
  private View viewDevice;

  private View viewUid;

  private View viewChannel;

  @UiThread
  public DebugModeActivity_ViewBinding(DebugModeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DebugModeActivity_ViewBinding(final DebugModeActivity target, View source) {
    this.target = target;

    View view;
    // Each row is looked up once and then cast, so the field and the listener refer to the same
    // instance. The description names the field and the method for lookup errors.
    view = Utils.findRequiredView(source, R.id.deviceItem, "field 'mDeviceItemView' and method 'onCopyItemClicked'");
    target.mDeviceItemView = Utils.castView(view, R.id.deviceItem, "field 'mDeviceItemView'", SettingItemView.class);
    viewDevice = view;
    // The debounced listener ignores a repeat tap that arrives before its posted re-enable runs,
    // so one quick double tap copies and shows the toast only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Passes v, the clicked row, which onCopyItemClicked casts in order to read that row's
        // description.
        target.onCopyItemClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.uidItem, "field 'mUidItemView' and method 'onCopyItemClicked'");
    target.mUidItemView = Utils.castView(view, R.id.uidItem, "field 'mUidItemView'", SettingItemView.class);
    viewUid = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCopyItemClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.channelItem, "field 'mChannelItemView' and method 'onCopyItemClicked'");
    target.mChannelItemView = Utils.castView(view, R.id.channelItem, "field 'mChannelItemView'", SettingItemView.class);
    viewChannel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCopyItemClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DebugModeActivity target = this.target;
    // A null target means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDeviceItemView = null;
    target.mUidItemView = null;
    target.mChannelItemView = null;

    // Detaching each listener releases the captured activity from the rows.
    viewDevice.setOnClickListener(null);
    viewDevice = null;
    viewUid.setOnClickListener(null);
    viewUid = null;
    viewChannel.setOnClickListener(null);
    viewChannel = null;
  }
}
