/*
 * Guide screen for turning on in-app locking. The start button records that the guide was seen,
 * then either opens a setup dialog when permissions are missing or goes home and closes the
 * screen.
 */
package com.elrolix.secret.applock.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import butterknife.OnClick;

import com.elrolix.secret.applock.R;
import com.elrolix.secret.applock.dialog.SetUpDialog;
import com.elrolix.secret.applock.util.LockController;
import com.elrolix.secret.base.preference.Preferences;
import com.elrolix.secret.common.ui.ToolbarActivity;

public class AppInternalLockGuideActivity extends ToolbarActivity {



  /**
   * Preference key that the list screen reads, with a default of true, to decide whether to open
   * this guide. It is set to false once the start button is pressed.
   */
  public static final String KEY_SHOW_LOCK_GUIDE = "key_should_show_lock_guide";

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.alk_lock_guide_activity);
  }

  @OnClick(R.id.nextBut)
  public void onStartClicked(View v){
    enableAppLock();
    Preferences.putBoolean(KEY_SHOW_LOCK_GUIDE, false);
  }

  /**
   * When permissions are missing, the guide stays open beneath the setup dialog. Once they are
   * granted, LockController.goHome runs and the guide closes.
   */
  private void enableAppLock(){
    if (!LockController.hasAllPermissions(this)) {
      showGuideDialog();
      return;
    } else {
      LockController.goHome(this);
      finish();
    }
  }

  private void showGuideDialog() {
    SetUpDialog setUpDialog = new SetUpDialog(this);
    setUpDialog.setListener(new SetUpDialog.SetUpListener() {
      @Override
      public void onSetUp() {
        enableAppLock();
        // Closes the guide only when the re-check did not open another setup dialog.
        if (LockController.hasAllPermissions(AppInternalLockGuideActivity.this)) {
          finish();
        }
      }
    });
    setUpDialog.show();
  }

  @OnClick(R.id.backIV)
  public void onBackClicked(View v){
    finish();
  }

  @Override
  protected boolean restartAfterCrash() {
    return false;
  }
}
