/*
 * Runs a dial-pad screen that either unlocks the vault or takes a new 4–6 digit code twice,
 * depending on the mode passed in the intent. In unlock mode the call key hands the typed code to
 * SecretCodeDispatcher. Distinct wrong codes raise failCount, which drives the intruder camera and
 * the help icon. In any other mode, key, delete and call events are routed to CreatePWDView. A
 * confirmed pair of codes goes through SafeExecutor to onCodeConfirmed, which acts on inputMode
 * and the shared static AccountState. Fingerprint listening starts in onResume and is cancelled in
 * onPause.
 */
package com.elrolix.secret.calculator.activities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.fingerprint.identify.core.api.FingerprintManager;
import com.fingerprint.identify.core.api.callback.FingerprintCallbacks;
import com.elrolix.secret.analytics.EventLogger;
import com.elrolix.secret.base.log.Logger;
import com.elrolix.secret.base.permission.PermissionUtils;
import com.elrolix.secret.base.preference.Preferences;
import com.elrolix.secret.base.util.AppHelper;
import com.elrolix.secret.base.util.SafeExecutor;
import com.elrolix.secret.base.util.StoragePaths;
import com.elrolix.secret.breakin.data.BreakInRecords;
import com.elrolix.secret.calculator.R;
import com.elrolix.secret.common.account.Account;
import com.elrolix.secret.common.account.AccountManager;
import com.elrolix.secret.common.account.AccountState;
import com.elrolix.secret.common.account.AccountSwitcher;
import com.elrolix.secret.common.camera.AutoCaptureCamera2View;
import com.elrolix.secret.common.utils.DisplayUtils;
import com.elrolix.secret.common.utils.FakeLauncherManager;
import com.elrolix.secret.dial.ui.DialActivity;
import com.elrolix.secret.dial.view.KeyboardListener;
import com.elrolix.secret.main.RetrievePasswordActivity;
import com.elrolix.secret.secretcode.SecretCodeDispatcher;
import com.elrolix.secret.vault.data.AlbumDao;
import com.elrolix.secret.widget.CreatePWDView;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class CalculatorActivity extends DialActivity implements FingerprintCallbacks.FingerprintListener {
    public static final int MODE_UNLOCK = 3;
    private static final int DEFAULT_INPUT_MODE = MODE_UNLOCK;

    private AutoCaptureCamera2View autoCaptureView;
    private CreatePWDView createPwdView;

    private int inputMode = DEFAULT_INPUT_MODE;
    private String firstCode = null;
    private String lastCode;
    private int failCount = 0;

    private FingerprintManager fingerprintHelper;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without call log, contacts, call and storage permissions, the screen opens the
        // permission tip action and finishes; the return skips the rest of setup.
        if (!hasRequiredPermissions()) {
            Intent intent = new Intent();
            intent.setAction("com.elrolix.secret.dial.ui.PermissionTipActivity");
            startActivity(intent);
            finish();
            overridePendingTransition(android.R.anim.fade_in, 0);
            return;
        }


        // The caller chooses the mode with "key_input_mode". An account that was never initialised
        // forces mode 1, so the first launch always asks for a new code.
        this.inputMode = getIntent().getIntExtra("key_input_mode", DEFAULT_INPUT_MODE);
        // 检查是否进行了账户的初始化
        if (!Preferences.getBoolean("key_is_account_init", false)) {
            inputMode = 1;
        }

        // The code entry view is inflated only outside unlock mode, so createPwdView is null while
        // unlocking, and the code that touches it runs only in the other modes.
        if (inputMode != MODE_UNLOCK) {
            LayoutInflater.from(this).inflate(R.layout.set_code_view, mContainerView, true);
            createPwdView = (CreatePWDView) findViewById(R.id.createPWDView);
            createPwdView.setCreatePWDListener(new CreatePWDView.PwdInputListener() {
                @Override
                public void onInputComplete(String s) {
                    // Completing the entry in the view submits it the same way the call key does.
                    submitNewCode(createPwdView.getInputCode());
                }
            });

            showTip(getString(R.string.init_tip_text));
        }

        refreshView();

        fingerprintHelper = new FingerprintManager(this, new FingerprintCallbacks.FingerprintErrorCallback() {
            @Override
            public void onError(Throwable throwable) {
                Logger.error("init fingerprint error", throwable);
            }
        });

        DisplayUtils.applyScreenSettings(this);
    }

    private boolean hasRequiredPermissions() {
        return PermissionUtils.hasPermissions(this,
                Manifest.permission.WRITE_CALL_LOG, Manifest.permission.WRITE_CONTACTS, Manifest.permission.CALL_PHONE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Override
    public boolean interceptKey(KeyboardListener.KeyboardType type, String digit) {
        // Returning false leaves the digit to DialActivity's own dial input; otherwise the digit
        // goes to the code view and true marks it as handled.
        if (inputMode == MODE_UNLOCK) {
            return false;
        }

        createPwdView.appendInput(digit);
        return true;
    }

    @Override
    protected boolean hasInterceptedData() {
        return inputMode != MODE_UNLOCK;
    }

    @Override
    public boolean interceptDelete() {
        if (inputMode == MODE_UNLOCK) {
            return false;
        }

        // Delete wipes the whole entry and the stored first code, so a half-done confirmation
        // starts again from the first entry.
        createPwdView.clearInput();
        firstCode = "";
        showTip(getString(R.string.init_tip_text));

        return true;
    }

    @Override
    public boolean interceptCall() {
        if (inputMode != MODE_UNLOCK) {
            this.submitNewCode(createPwdView.getInputCode());
            return true;
        }

        // In unlock mode the code comes from the dial input, not from createPwdView.
        String code = getInputText();

        // A code the dispatcher accepts clears the failure state and the input; true ends handling
        // of the call key.
        if (SecretCodeDispatcher.dispatch(this, code)) {
            resetToUnlock();
            return true;
        }

        // Repeating the last wrong code is not counted again. Example: 1111 then 2222 gives
        // failCount 2, which may start the camera preview; a different third code gives 3 and
        // takes the photo; entering 2222 again changes nothing.
        if (!code.equals(lastCode)) {
            failCount++;
            if (shouldCaptureIntruder()) {
                startAutoCapture();
            }

            // At two failures the preview is only set up; the photo itself is taken from the third
            // counted failure on, and only if the view exists.
            if (failCount >= 3 && autoCaptureView != null) {
                autoCaptureView.capture();
            }

            updateRetryCount(failCount);
            lastCode = code;
        }

        // Returning false even after a failure leaves the call key to the base dial handling.
        return false;
    }

    @Override
    public boolean interceptHide() {
        return inputMode != MODE_UNLOCK;
    }

    public void requestPermissionsAndLoad() {
        // With no accounts loaded this does nothing; otherwise it selects the level 0 account and
        // opens the main action.
        if (AccountState.accounts != null
                && AccountState.accounts.size() != 0) {
            AccountSwitcher.selectByLevel(0);
            Intent intent = new Intent();
            intent.setAction("com.elrolix.secret.action.MAIN");
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            startActivity(intent);
        }
    }

    public void inflateCallLogView() {
    }

    private void submitNewCode(final String input) {
        // Length is checked before anything else, so an entry shorter than 4 or longer than 6
        // digits never becomes the first code.
        if (TextUtils.isEmpty(input) || input.length() < 4 || input.length() > 6) {
            refreshView();
            createPwdView.showLengthError();
            return;
        }

        // The first valid entry is stored and a confirmation is requested. A mismatch clears
        // firstCode, so the next entry counts as a new first one. Example: 1234 then 1235 starts
        // over; 1234 then 1234 confirms.
        if (TextUtils.isEmpty(firstCode)) {
            refreshView();
            firstCode = input;
            createPwdView.showConfirmInput(firstCode);
        } else {
            if (!firstCode.equals(input)) {
                refreshView();
                createPwdView.showPinMismatch();
                firstCode = "";
            } else {
                // onCodeConfirmed runs through SafeExecutor, which is why its view reset is posted
                // back with runOnMainThread.
                SafeExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        onCodeConfirmed(input);
                    }
                });
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // The camera view is removed and dropped on pause, so the next startAutoCapture inflates a
        // fresh one instead of returning early.
        if (autoCaptureView != null) {
            mContainerView.removeView(autoCaptureView);
            autoCaptureView = null;
        }

        if (isFingerprintEnabled()) {
            fingerprintHelper.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // failCount survives pause, so returning to a screen that has already had two failures
        // restarts the capture view.
        if (shouldCaptureIntruder()) {
            startAutoCapture();
        }

        if (isFingerprintEnabled()) {
            fingerprintHelper.startListening(MODE_UNLOCK, this);
        }
    }

    @Override
    public void onFingerprintResult(boolean success) {
        // A matched finger opens the master space, as its PIN does.
        if (success && AccountState.accounts != null && !AccountState.accounts.isEmpty()) {
            AccountSwitcher.selectByLevel(0);
            goToMain();
        }
    }

    @Override
    public void onFingerprintError(int maxCount) {
    }

    private boolean shouldCaptureIntruder() {
        // Capture needs two counted failures and the conditions checked by canCaptureIntruder.
        return failCount >= 2 && canCaptureIntruder(this);
    }

    private void startAutoCapture() {
        // The guard keeps repeated calls from inflating a second camera view into the container.
        if (autoCaptureView != null) {
            return;
        }

        LayoutInflater.from(this).inflate(R.layout.unlock_autocapture_view, mContainerView);

        autoCaptureView = (AutoCaptureCamera2View) mContainerView.findViewById(R.id.camera_view);
        autoCaptureView.setCaptureProcessor(new AutoCaptureCamera2View.CaptureProcessor() {
            @Override
            public String getCapturePath() {
                // Each photo is named by the current time in milliseconds inside the intruder
                // directory.
                return StoragePaths.getIntruderDir(getApplicationContext()) + File.separator + System.currentTimeMillis();
            }

            @Override
            public void onCaptured(File file) {
                // A break-in record is written only when the captured file is present on disk.
                if (file != null && file.exists()) {
                    Logger.debug("Auto capture intruder photo");
                    BreakInRecords.insertRecord(getApplicationContext(),
                            getApplicationContext().getPackageName(), file.getAbsolutePath());
                }
            }
        });
    }

    private void onCodeConfirmed(String code) {
        boolean success;

        switch (inputMode) {
            case 1:
                // Mode 1 stores the code at level 0, because nextAccountLevel returns 0 outside
                // mode 2, then marks the account as set up and opens main.
                savePin(code);

                Preferences.putBoolean("key_is_account_init", true);
                Preferences.putBoolean("key_should_show_guide", false);

                goToMain();

                AppHelper.saveInstallTime(getApplicationContext(), System.currentTimeMillis());

                // 重置到解锁模式
                AppHelper.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        resetToUnlock();
                    }
                });

                EventLogger.logEvent(getString(R.string.flurry_account_102_master_account_created));
                break;

            case 2: {
                // The result carries "created", which is false when savePin found the code already
                // in use; finish runs either way.
                success = savePin(code);
                Intent intent = new Intent();
                intent.putExtra("created", success);
                setResult(RESULT_OK, intent);
                if (success) {
                    EventLogger.logEvent(getString(R.string.flurry_account_105_1_fake_account_created), buildFlurryParams());
                }
            }
            finish();
            break;

            case 4: {
                // The code replaces the password of the current account, or of level 0 when none
                // is current.
                int level = AccountState.current == null ? 0 : AccountState.current.level;
                AccountManager.updatePassword(getApplicationContext(), level, code);
                setResult(RESULT_OK);
            }
            finish();
            EventLogger.logEvent(getString(R.string.flurry_account_106_change_account_pin_code), buildFlurryParams());
            break;

            case 5: {
                // The level comes from "key_account_level". That account becomes current before
                // main opens.
                int level = getIntent().getIntExtra("key_account_level", 0);
                AccountManager.updatePassword(this, level, code);

                AccountState.current = AccountManager.findByLevel(this, level);
                goToMain();
            }
            finish();
            EventLogger.logEvent(getResources().getString(R.string.flurry_account_114_retrieve_password_succeed));
            break;

            case 6: {
                // Mode 6 stores nothing; it only returns the code to the caller under "code".
                Intent intent = new Intent();
                intent.putExtra("code", code);
                setResult(RESULT_OK, intent);
                finish();
                EventLogger.logEvent(getString(R.string.flurry_account_115_app_start_code_created), buildFlurryParams());
            }
            break;
            default:
                break;
        }
    }

    private void goToMain() {
        Intent intent = new Intent();
        intent.setAction("com.elrolix.secret.action.MAIN");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        startActivity(intent);
    }

    private boolean savePin(String pin) {
        // A code already used by another account is refused. Otherwise it is saved at the next
        // level, and an account one level above is made ready. Example: in mode 2 with current
        // level 0, the code goes to level 1 and level 2 is checked.
        if (AccountManager.isPasswordUnused(this, pin)) {
            AccountManager.updatePassword(this, nextAccountLevel(), pin);
            ensureAccountLevel(this, nextAccountLevel());
            return true;
        }

        return false;
    }

    private void ensureAccountLevel(Context context, int newLevel) {
        if (AccountState.accounts == null) {
            return;
        }

        boolean isExist = false;
        // The loop looks for an account at newLevel + 1. If none exists, one is created with an
        // empty password, default albums are added, and a local "account data changed" broadcast
        // is sent.
        for (Account account : AccountState.accounts) {
            if (account.level == newLevel + 1) {
                isExist = true;
            }
        }

        if (!isExist) {
            initAccountAsync(context, newLevel + 1);

            Intent intent = new Intent();
            intent.setAction("com.elrolix.secret.action.account.data.changed");
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }
    }

    private void initAccountAsync(final Context context, final int level) {
        SafeExecutor.execute(new Runnable() {
            @Override
            public void run() {
                AccountManager.createAccount(context, level, "");
                AlbumDao.createDefaultAlbums(context, level);
            }
        });
    }

    private int nextAccountLevel() {
        // Mode 2 places the new code one level above the current account; every other mode uses
        // level 0.
        if (inputMode == 2) {
            return AccountState.current.level + 1;
        } else {
            return 0;
        }
    }

    private void updateRetryCount(int count) {
        // The count is persisted so the help icon state survives a restart; the icon shows from
        // the fourth counted failure.
        Preferences.putInt("key_retry_times", count);
        mHelpIV.setVisibility(count > 3 ? View.VISIBLE : View.GONE);
    }

    /**
     * The help icon shows after more than 3 wrong codes: it leads to the password recovery.
     */
    @Override
    protected void onHelpItemClicked() {
        startActivity(new Intent(this, RetrievePasswordActivity.class));
    }

    private int getRetryCount() {
        return Preferences.getInt("key_retry_times", 0);
    }

    private void resetToUnlock() {
        // Leaves any creation mode for unlock and clears every failure marker, including the
        // persisted count and lastCode, so the next wrong code is counted again.
        inputMode = MODE_UNLOCK;
        failCount = 0;
        lastCode = "";
        updateRetryCount(0);

        clearDialInput();
        refreshView();
        showTip(getString(R.string.dial_default_tip));
    }

    private void refreshView() {
        if (inputMode == MODE_UNLOCK) {
            // In unlock mode the help icon follows the persisted count, not failCount, which
            // starts at 0 for each new instance.
            int retryCount = getRetryCount();
            mHelpIV.setVisibility(retryCount > 3 ? View.VISIBLE : View.GONE);
        }

        switch (inputMode) {
            case 1:// 设置pin
            case 4:// 重置pin
            case 5:
                createPwdView.setTitle(R.string.create_pin_long_tip);
                createPwdView.setVisibility(View.VISIBLE);
                break;

            case 2:// 设置怪异号 pin
                createPwdView.setTitle(R.string.create_fake_pin_long_tip);
                createPwdView.setVisibility(View.VISIBLE);
                break;

            // Unlock mode hides the whole container, since the code view is not used there.
            case MODE_UNLOCK:// 隐藏
                mContainerView.setVisibility(View.GONE);
                break;

            case 6:
                createPwdView.setTitle(R.string.create_app_start_tip);
                createPwdView.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    private Map<String, String> buildFlurryParams() {
        Map<String, String> params = new HashMap<>();
        // Analytics events carry the current account level as a string.
        params.put("level", AccountState.current.level + "");
        return params;
    }

    private boolean isFingerprintEnabled() {
        // The fingerprint switch is read from a preference whose key is a string resource.
        return Preferences.getBoolean(getString(R.string.nt_key_finger_unlock_space), false);
    }

    public static boolean canCaptureIntruder(Context context) {
        // Capture stays off until "key_show_breakin_tip" has been set to false, because it
        // defaults to true; camera and storage permissions are also required.
        return !Preferences.getBoolean("key_show_breakin_tip", true)
                && PermissionUtils.hasPermissions(context,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.CAMERA);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        FakeLauncherManager.switchLauncher(this, true);
    }
}
