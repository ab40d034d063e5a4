/*
 * Butter Knife binding for BackupActivity. The constructor looks up each required view by id,
 * assigns the annotated fields on the activity and attaches click listeners that call its @OnClick
 * methods. It keeps its own reference to every clicked view so that unbind can detach the
 * listeners later. unbind nulls the activity's fields and its own references, and a second call
 * throws. The main backup switch is bound only as a field; its listeners are set by the activity
 * itself.
 */
package com.elrolix.secret.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrolix.secret.calculator.R;
import com.elrolix.secret.common.widget.SettingItemView;
import com.elrolix.secret.setting.view.BackupStatusView;

/**
 * Holds the target and each view that received a click listener, so unbind can undo exactly what
 * the constructor attached.
 */
public class BackupActivity_ViewBinding implements Unbinder {
  private BackupActivity target;

  private View backupAccountItemView;

  private View backupSizeTypeItemView;

  private View backupFolderItemView;

  private View toggleAccountInfoView;

  private View documentSwitchView;

  private View photoSwitchView;

  private View videoSwitchView;

  private View upgradeButView;

  @UiThread
  public BackupActivity_ViewBinding(BackupActivity target) {
    // Uses the window's decor view as the root for all id lookups, so the activity's content view
    // must already be set before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BackupActivity_ViewBinding(final BackupActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has another type; the quoted
    // text names the field in that error.
    target.mBackupTipTV = Utils.findRequiredViewAsType(source, R.id.backupTipTV, "field 'mBackupTipTV'", TextView.class);
    target.mAccountTV = Utils.findRequiredViewAsType(source, R.id.accountTV, "field 'mAccountTV'", TextView.class);
    target.mAccountTypeTV = Utils.findRequiredViewAsType(source, R.id.accountTypeTV, "field 'mAccountTypeTV'", TextView.class);
    target.mPrivateSpaceNameTV = Utils.findRequiredViewAsType(source, R.id.privateSpaceName, "field 'mPrivateSpaceNameTV'", TextView.class);
    target.mUsedInfoTV = Utils.findRequiredViewAsType(source, R.id.usedInfoTV, "field 'mUsedInfoTV'", TextView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'mProgressBar'", ProgressBar.class);
    target.mBackupStatusView = Utils.findRequiredViewAsType(source, R.id.backupStatusView, "field 'mBackupStatusView'", BackupStatusView.class);
    target.mPhotoSwitch = Utils.findRequiredViewAsType(source, R.id.photoSwitch, "field 'mPhotoSwitch'", Switch.class);
    target.mVideoSwitch = Utils.findRequiredViewAsType(source, R.id.videoSwitch, "field 'mVideoSwitch'", Switch.class);
    target.mDocumentSwitch = Utils.findRequiredViewAsType(source, R.id.documentSwitch, "field 'mDocumentSwitch'", Switch.class);
    // This view is needed both as a field and as a click target, so it is found once and then
    // cast, rather than looked up twice.
    view = Utils.findRequiredView(source, R.id.backupAccountItem, "field 'mBackupAccountItemView' and method 'onBackupAccountItemClicked'");
    target.mBackupAccountItemView = Utils.castView(view, R.id.backupAccountItem, "field 'mBackupAccountItemView'", SettingItemView.class);
    backupAccountItemView = view;
    // DebouncingOnClickListener ignores further clicks until a post to the main thread re-enables
    // it, so a fast double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackupAccountItemClicked(v);
      }
    });
    // Bound only as a field; touches and state changes on this item are handled by listeners the
    // activity installs in onCreate.
    target.mBackupSwitchItemView = Utils.findRequiredViewAsType(source, R.id.backupItem, "field 'mBackupSwitchItemView'", SettingItemView.class);
    view = Utils.findRequiredView(source, R.id.backupSizeTypeItem, "field 'mBackupSizeTypeItemView' and method 'onBackupDataSizeItemClicked'");
    target.mBackupSizeTypeItemView = Utils.castView(view, R.id.backupSizeTypeItem, "field 'mBackupSizeTypeItemView'", SettingItemView.class);
    backupSizeTypeItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackupDataSizeItemClicked(v);
      }
    });
    // This row has no field in the activity, only a click method, so the view is kept here just to
    // detach its listener later.
    view = Utils.findRequiredView(source, R.id.backupFolderItem, "method 'onBackupFolderItemClicked'");
    backupFolderItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackupFolderItemClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.toggleAccountInfoRL, "method 'onToggleAccountInfoClicked'");
    toggleAccountInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onToggleAccountInfoClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.photoSwitchVG, "method 'onPhotoSyncSwitchClicked'");
    photoSwitchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPhotoSyncSwitchClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.videoSwitchVG, "method 'onVideoSyncSwitchClicked'");
    videoSwitchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onVideoSyncSwitchClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.documentSwitchVG, "method 'onDocumentSyncSwitchClicked'");
    documentSwitchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDocumentSyncSwitchClicked(v);
      }
    });
    // onUpgradeBtnClicked takes no View, so the listener calls it without passing the clicked
    // view.
    view = Utils.findRequiredView(source, R.id.upgradeBut, "method 'onUpgradeBtnClicked'");
    upgradeButView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onUpgradeBtnClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BackupActivity target = this.target;
    // The target is nulled on the first call, so unbinding twice fails here instead of silently
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the activity's fields lets the views be collected even if the activity object lives
    // on.
    target.mBackupTipTV = null;
    target.mAccountTV = null;
    target.mAccountTypeTV = null;
    target.mPrivateSpaceNameTV = null;
    target.mUsedInfoTV = null;
    target.mProgressBar = null;
    target.mBackupStatusView = null;
    target.mPhotoSwitch = null;
    target.mVideoSwitch = null;
    target.mDocumentSwitch = null;
    target.mBackupAccountItemView = null;
    target.mBackupSwitchItemView = null;
    target.mBackupSizeTypeItemView = null;

    // Listeners are removed through the stored references because the activity's fields for these
    // views are already null or were never bound.
    backupAccountItemView.setOnClickListener(null);
    backupAccountItemView = null;
    backupSizeTypeItemView.setOnClickListener(null);
    backupSizeTypeItemView = null;
    backupFolderItemView.setOnClickListener(null);
    backupFolderItemView = null;
    toggleAccountInfoView.setOnClickListener(null);
    toggleAccountInfoView = null;
    photoSwitchView.setOnClickListener(null);
    photoSwitchView = null;
    videoSwitchView.setOnClickListener(null);
    videoSwitchView = null;
    documentSwitchView.setOnClickListener(null);
    documentSwitchView = null;
    upgradeButView.setOnClickListener(null);
    upgradeButView = null;
  }
}
