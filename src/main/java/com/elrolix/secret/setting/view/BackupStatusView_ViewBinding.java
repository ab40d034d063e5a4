/*
 * Binds the annotated fields of a BackupStatusView to the views with matching ids under a source
 * view. It also routes clicks on backupStatusVG to onUnUploadItemClicked. unbind nulls every field
 * and removes that listener. A second call to unbind throws.
 */
package com.elrolix.secret.setting.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrolix.secret.calculator.R;

public class BackupStatusView_ViewBinding implements Unbinder {

  private BackupStatusView target;
  private View backupStatusVGView;

  @UiThread
  public BackupStatusView_ViewBinding(BackupStatusView target) {
    // With one argument, the view itself is the root searched for the ids.
    this(target, target);
  }

  @UiThread
  public BackupStatusView_ViewBinding(final BackupStatusView target, View source) {
    this.target = target;
    View view;
    // Throws if the id is missing; the message names both the field and the click method that need
    // this view.
    view = Utils.findRequiredView(source, R.id.backupStatusVG, "field 'mBackupStatusVG' and method 'onUnUploadItemClicked'");
    target.mBackupStatusVG = Utils.castView(view, R.id.backupStatusVG, "field 'mBackupStatusVG'", ViewGroup.class);
    // Kept so unbind can remove the click listener from the same view.
    backupStatusVGView = view;
    // ButterKnife's debouncing listener filters rapid repeated clicks before calling the handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View click) {
        target.onUnUploadItemClicked();
      }
    });
    // Each lookup also checks that the view has the expected type and throws with the field name
    // if not.
    target.mBackupVG = Utils.findRequiredViewAsType(source, R.id.backupVG, "field 'mBackupVG'", ViewGroup.class);
    target.mSyncingVG = Utils.findRequiredViewAsType(source, R.id.syncingVG, "field 'mSyncingVG'", ViewGroup.class);
    target.mSyncedCountTV = Utils.findRequiredViewAsType(source, R.id.syncedCountTV, "field 'mSyncedCountTV'", TextView.class);
    target.mBackupStatusTV = Utils.findRequiredViewAsType(source, R.id.backupStatusTV, "field 'mBackupStatusTV'", TextView.class);
    target.mSyncingItemTV = Utils.findRequiredViewAsType(source, R.id.syncingItemTV, "field 'mSyncingItemTV'", TextView.class);
    target.mUnSyncedCountTV = Utils.findRequiredViewAsType(source, R.id.unSyncedCountTV, "field 'mUnSyncedCountTV'", TextView.class);
    target.mSyncingIV = Utils.findRequiredViewAsType(source, R.id.syncingIV, "field 'mSyncingIV'", ImageView.class);
    target.mTopStatusIV = Utils.findRequiredViewAsType(source, R.id.topStatusIv, "field 'mTopStatusIV'", ImageView.class);
    target.mArrowIV = Utils.findRequiredViewAsType(source, R.id.arrowIV, "field 'mArrowIV'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BackupStatusView target = this.target;
    // target being null means unbind already ran.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // target is cleared first, so a second call fails even if a later step throws.
    this.target = null;

    target.mBackupStatusVG = null;
    target.mBackupVG = null;
    target.mSyncingVG = null;
    target.mSyncedCountTV = null;
    target.mBackupStatusTV = null;
    target.mSyncingItemTV = null;
    target.mUnSyncedCountTV = null;
    target.mSyncingIV = null;
    target.mTopStatusIV = null;
    target.mArrowIV = null;

    // Removing the listener drops its reference to the target view.
    backupStatusVGView.setOnClickListener(null);
    backupStatusVGView = null;
  }
}
