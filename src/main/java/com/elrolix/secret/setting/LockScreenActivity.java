/*
 * Settings screen for fingerprint unlock, fingerprint space, lock type, the password, lock
 * timeout, face-down lock and its action. Each SettingItemView stores its own value through
 * loadChecked, loadString and saveString. This activity reads those values to build its choice
 * dialogs, and it installs CheckInterceptors that block or confirm a toggle before the switch
 * flips. refreshLockSettings derives the lock type and the password row title from stored state;
 * it runs at start, after a lock type is confirmed, and after a successful password change.
 */
package com.elrolix.secret.setting;

import android.app.AlertDialog;
import com.elrolix.secret.common.utils.Toaster;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.elrolix.secret.analytics.EventLogger;
import com.elrolix.secret.base.log.Logger;
import com.elrolix.secret.base.util.AppHelper;
import com.elrolix.secret.calculator.R;
import com.elrolix.secret.common.ui.ToolbarActivity;
import com.elrolix.secret.common.utils.DialogUtils;
import com.elrolix.secret.common.rights.RightChecker;
import com.elrolix.secret.common.rights.RightFactory;
import com.elrolix.secret.common.rights.RightsPrompt;
import com.elrolix.secret.common.service.ServiceRegistry;
import com.elrolix.secret.common.widget.SettingItemView;
import com.elrolix.secret.unlock.CreateOrChangePWDActivity;
import com.elrolix.secret.unlock.PasswordHelper;

public class LockScreenActivity extends ToolbarActivity {

  @BindView(R.id.fingerUnlockItem) SettingItemView mFingerUnlockItemView;

  @BindView(R.id.changePWDItem) SettingItemView mChangePWDItem;

  @BindView(R.id.lockTypeItem) SettingItemView mLockTypeItemView;

  @BindView(R.id.lockTimeoutItem) SettingItemView mLockTimeoutItemView;

  @BindView(R.id.faceDownItem) SettingItemView mFaceDownItemView;

  @BindView(R.id.faceDownActionItem) SettingItemView mFaceDownActionView;

  @BindView(R.id.fingerSpaceItem) SettingItemView mFingerUnlockSpaceItemView;

  /**
   * Choice held while the lock type dialog is open; it is -1 until the first dialog or refresh.
   */
  private int lockTypeIndex = -1;
  /**
   * Stays -1 when nothing is picked, in which case OK in the face-down dialog saves nothing.
   */
  private int faceDownActionIndex = -1;

  /**
   * Matched in onActivityResult to spot a return from CreateOrChangePWDActivity.
   */
  private static final int REQUEST_CODE_CHANGE_PWD = 1000;

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.lock_screen_activity);
    setToolbarTitleRes(R.string.lock_screen);
    mLockTimeoutItemView
        .setDescription(getString(R.string.lock_screen_timeout_des, AppHelper.getAppName(this)));

    mFaceDownItemView
        .setDescription(getString(R.string.facedown_lock_des, AppHelper.getAppName(this)));
    // The action row is usable only while face-down lock is on: at start from the stored state,
    // and later through the listener below.
    mFaceDownActionView.setEnabled(mFaceDownItemView.loadChecked(false));
    mFaceDownItemView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        mFaceDownActionView.setEnabled(isChecked);
      }
    });

    mFingerUnlockItemView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
          // Logs only when the switch turns on.
          EventLogger.logEvent(getResources().getString(R.string.flurry_app_101_enable_fingerprint));
        }
      }
    });

    mFingerUnlockItemView.setCheckTouchListener(new SettingItemView.CheckInterceptor() {
      @Override
      public boolean shouldIntercept(Switch widget) {
        // Intercepts only an attempt to turn the switch on, and only when fingerprint is
        // unavailable or MUL_UNLOCK is not granted. Example: unchecked, fingerprint available,
        // right granted gives false, so the toggle goes ahead; turning the switch off is never
        // intercepted.
        return !widget.isChecked() && (!isFingerprintAvailable() || !RightChecker
            .isGranted(LockScreenActivity.this, RightChecker.RightType.MUL_UNLOCK));
      }

      @Override
      public void onIntercepted(Switch widget) {
        if (!isFingerprintAvailable()) {
          showFingerprintNotSupported();
          return;
        }

        // RightFactory may return null, and then no prompt appears and the switch stays off.
        RightsPrompt prompt = RightFactory.create(LockScreenActivity.this, RightChecker.RightType.MUL_UNLOCK);
        if (prompt != null) {
          prompt.showTip(LockScreenActivity.this, (RightChecker.RightCallback) null);
        }
      }
    });

    mFingerUnlockSpaceItemView.setCheckTouchListener(new SettingItemView.CheckInterceptor() {
      @Override
      public boolean shouldIntercept(Switch widget) {
        // Every attempt to turn this on is intercepted; it becomes checked only through OK in
        // showFingerprintSpaceTip.
        return !widget.isChecked();
      }

      @Override
      public void onIntercepted(Switch widget) {
        if (!isFingerprintAvailable()) {
          showFingerprintNotSupported();
          return;
        }

        RightsPrompt prompt = RightFactory.create(LockScreenActivity.this, RightChecker.RightType.MUL_UNLOCK);
        // The rights prompt appears only if one exists and MUL_UNLOCK is not yet granted;
        // otherwise, a null prompt included, the explanation dialog opens instead.
        if (prompt != null && !RightChecker
            .isGranted(LockScreenActivity.this, RightChecker.RightType.MUL_UNLOCK)) {
          prompt.showTip(LockScreenActivity.this, (RightChecker.RightCallback) null);
        } else {
          showFingerprintSpaceTip();
        }
      }
    });

    mLockTimeoutItemView.setCheckTouchListener(new SettingItemView.CheckInterceptor() {

      @Override
      public boolean shouldIntercept(Switch widget) {
        // Turning the timeout on passes freely, while turning it off is held until the user
        // accepts the lock delay tip.
        return widget.isChecked();
      }

      @Override
      public void onIntercepted(Switch widget) {
        showLockDelayTip();
      }
    });
    refreshLockSettings();
  }

  private void showFingerprintSpaceTip() {
    AlertDialog.Builder builder = new AlertDialog.Builder(LockScreenActivity.this);
    builder.setTitle(R.string.dlg_title_info);
    builder.setMessage(R.string.fingerprint_unlock_space_tip);
    builder.setNegativeButton(android.R.string.cancel, null);
    builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        mFingerUnlockSpaceItemView.setChecked(true);
      }
    });

    AlertDialog alertDialog = builder.show();
    DialogUtils.adjustLineSpacing(alertDialog);
  }

  private void refreshLockSettings() {
    lockTypeIndex = getLockTypeIndex();
    // The stored key, Pattern or PIN, picks which password to look up, and that decides between
    // the change and set titles.
    if (PasswordHelper.hasPasswordForKey(LockScreenActivity.this, getLockTypes()[lockTypeIndex])) {
      mChangePWDItem.setItemTitle(getString(R.string.change_pin));
    } else {
      mChangePWDItem.setItemTitle(getString(R.string.set_pin));
    }
    // Labels are listed in the same order as the keys in getLockTypes, so one index serves both
    // arrays.
    String[] lockTypes = new String[] { getString(R.string.lock_type_pattern), getString(R.string.lock_type_pin) };
    mLockTypeItemView.setDescription(getString(R.string.lock_current_used, lockTypes[lockTypeIndex]));
  }

  private void showLockDelayTip() {
    AlertDialog.Builder builder = new AlertDialog.Builder(LockScreenActivity.this);
    builder.setTitle(R.string.dlg_title_info);
    builder.setMessage(R.string.lock_delay_tip);
    builder.setNegativeButton(android.R.string.cancel, null);
    builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        mLockTimeoutItemView.setChecked(false);
      }
    });

    AlertDialog alertDialog = builder.show();
    DialogUtils.adjustLineSpacing(alertDialog);
  }

  /**
   * Builds a new FingerprintIdentify on every call; setup errors are logged through the listener,
   * not thrown, and the answer is whatever isFingerprintEnable reports.
   */
  private boolean isFingerprintAvailable() {
    com.wei.android.lib.fingerprintidentify.FingerprintIdentify fingerpintManager = new com.wei.android.lib.fingerprintidentify.FingerprintIdentify(this,
        new com.wei.android.lib.fingerprintidentify.base.BaseFingerprint.ExceptionListener() {
          @Override
          public void onCatchException(Throwable throwable) {
            Logger.error("init fingerprint error", throwable);
          }
        });
    return fingerpintManager.isFingerprintEnable();
  }

  private void showFingerprintNotSupported() {
    android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
    builder.setTitle(R.string.dlg_title_info);
    builder.setMessage(R.string.fingerprint_not_support);
    builder.setNegativeButton(android.R.string.cancel, null);
    builder.setPositiveButton(R.string.lock_feedback, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        // The positive button opens the feedback service instead of just closing.
        ServiceRegistry.getFeedback().show();
      }
    });

    AlertDialog alertDialog = builder.show();
    DialogUtils.adjustLineSpacing(alertDialog);
  }

  @OnClick(R.id.lockTypeItem) public void onLockTypeItemClicked(View view) {
    // Reloaded from storage, so a choice dropped by an earlier cancel does not carry over.
    lockTypeIndex = getLockTypeIndex();
    final String[] lockTypes = new String[] { getString(R.string.lock_type_pattern), getString(R.string.lock_type_pin) };

    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setTitle(R.string.lock_type);
    builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        // Cancel drops the pending choice by reloading the stored one.
        lockTypeIndex = getLockTypeIndex();
      }
    });
    builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        // Saves the fixed key, not the label. Example: confirming PIN while no PIN is stored opens
        // CreateOrChangePWDActivity straight away.
        mLockTypeItemView.saveString(getLockTypes()[lockTypeIndex]);
        refreshLockSettings();
        if (!PasswordHelper.hasPasswordForKey(LockScreenActivity.this,
                getLockTypes()[lockTypeIndex])) {
          startChangePwd();
        }
      }
    });
    builder.setSingleChoiceItems(lockTypes, getLockTypeIndex(), new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        lockTypeIndex = which;
      }
    });
    AlertDialog alertDialog = builder.show();
    DialogUtils.adjustLineSpacing(alertDialog);
  }

  @OnClick(R.id.faceDownActionItem) public void onFaceDownItemClicked(View view) {
    // Starts from the stored action, so pressing OK without tapping an item saves the same action
    // again.
    faceDownActionIndex = getFaceDownActionIndex();
    final String[] actions = new String[] { getString(R.string.action_switch_to_home), getString(R.string.action_lock_screen) };

    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setTitle(R.string.select_an_action);
    builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        // Cleared; the next dialog reloads the stored action.
        faceDownActionIndex = -1;
      }
    });
    builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {

        if (faceDownActionIndex != -1) {
          // Unlike the lock type, the stored value here is the label text itself, which
          // getFaceDownActionIndex compares against.
          mFaceDownActionView.saveString(actions[faceDownActionIndex]);
          mFaceDownActionView.setDescription(actions[faceDownActionIndex]);
        }

      }
    });
    builder.setSingleChoiceItems(actions, getFaceDownActionIndex(), new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        faceDownActionIndex = which;
      }
    });
    AlertDialog alertDialog = builder.show();
    DialogUtils.adjustLineSpacing(alertDialog);
  }

  @OnClick(R.id.changePWDItem) public void onChangePWDItemClicked(View view) {
    startChangePwd();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Only a successful return refreshes the row, turning set into change, and shows the
    // confirmation toast.
    if(requestCode == REQUEST_CODE_CHANGE_PWD && resultCode == RESULT_OK) {
      refreshLockSettings();
      Toaster.makeText(this, getString(R.string.code_set), Toast.LENGTH_SHORT).show();
    }
  }
  private void startChangePwd() {
    Intent intent = new Intent(LockScreenActivity.this, CreateOrChangePWDActivity.class);
    // Extras read by CreateOrChangePWDActivity.
    intent.putExtra("key_is_change_pwd", true);
    intent.putExtra("key_change_mode_enable", false);
    startActivityForResult(intent, REQUEST_CODE_CHANGE_PWD);
  }

  /**
   * The default is the first key, and any stored value that matches no key also maps to 0,
   * Pattern.
   */
  private int getLockTypeIndex() {
    String[] lockTypes = getLockTypes();
    String lockType = mLockTypeItemView.loadString(lockTypes[0]);
    for (int i = 0; i < lockTypes.length; i++) {
      if (lockTypes[i].equals(lockType)) {
        return i;
      }
    }
    return 0;
  }

  private String[] getLockTypes() {
    // Fixed keys that are not translated; their order matches the label arrays built in
    // refreshLockSettings and onLockTypeItemClicked.
    return new String[] { "Pattern", "PIN" };
  }

  /**
   * Any stored value other than the home action label maps to 1. Example: a label saved in another
   * language does not match here and gives 1.
   */
  private int getFaceDownActionIndex() {
    String defValue = getString(R.string.action_switch_to_home);
    String action = mFaceDownActionView.loadString(defValue);
    if (action.equals(defValue)) {
      return 0;
    }

    return 1;
  }
}
