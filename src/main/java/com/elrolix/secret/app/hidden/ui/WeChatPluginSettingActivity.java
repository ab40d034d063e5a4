/*
 * Settings screen for a plugin tied to one fixed package running in the virtual space. It loads a
 * key config, keeps a toString snapshot of it, and binds switches that write every change both
 * into the in-memory config and into WeChatKeySettings at once. Turning the plugin on goes from a
 * touch on the checkbox to a DUAL_SPACE right check, then either checks the box or sends the user
 * through an uninstall guide whose OK result runs enablePlugin again. Leaving the screen after the
 * config changed while the package is running offers a restart, which stops and relaunches it
 * behind a progress dialog.
 */
package com.elrolix.secret.app.hidden.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.elrolix.secret.app.hidden.apputil.PackageVerifier;
import com.elrolix.secret.app.hidden.plugin.wechat.WeChatGuideActivity;
import com.elrolix.secret.app.hidden.plugin.wechat.WeChatInstallActivity;
import com.elrolix.secret.app.hidden.plugin.wechat.WeChatKeySettings;
import com.elrolix.secret.app.hidden.ui.dialog.LaunchAppDialog;
import com.elrolix.secret.app.hidden.virtual2.VirtualApps;
import com.elrolix.secret.calculator.R;
import com.elrolix.secret.common.rights.RightChecker;
import com.elrolix.secret.common.ui.ToolbarActivity;
import com.elrolix.secret.common.utils.DialogUtils;
import com.elrolix.secret.common.widget.SettingItemView;

import com.elrolix.secret.common.utils.Toaster;

@SuppressWarnings("deprecation")
public class WeChatPluginSettingActivity extends ToolbarActivity {

    /**
     * Request code for the PIN creation screen; its result carries the new code.
     */
    private static final int SET_CODE_REQUEST_CODE = 1000;

    /**
     * Request code for the uninstall guide; an OK result retries enablePlugin.
     */
    private static final int GUIDE_REQUEST_CODE = 1001;
    @BindView(R.id.shakeItem)
    SettingItemView mShakeSettingItemView;
    @BindView(R.id.screenOffItem)
    SettingItemView mScreenOffItemItemView;
    @BindView(R.id.backgroundItem)
    SettingItemView mBackgroundItemItemView;
    @BindView(R.id.setCodeItem)
    SettingItemView mSetCodeItem;

    @BindView(R.id.enableCB)
    CheckBox mEnableCB;
    @BindView(R.id.advanceVG)
    ViewGroup mAdvanceVG;

    /**
     * Mutated in place by each switch listener and by the code result, so its toString can be
     * compared with the snapshot to detect changes.
     */
    private WeChatKeySettings.KeyConfig pluginConfig;
    /**
     * Change detection relies on toString, so only fields that appear in it count as changed.
     */
    private String initialConfigSnapshot;
    private LaunchAppDialog launchDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alh_wechat_setting_activity);
        setToolbarTitleRes(R.string.app_set_plugin_wx);

        pluginConfig = WeChatKeySettings.getConfig(this);
        initialConfigSnapshot = pluginConfig.toString();

        mEnableCB.setChecked(isPluginEnabled());
        // Once enabled the checkbox is hidden, so the plugin cannot be switched off from this
        // screen.
        mEnableCB.setVisibility(isPluginEnabled() ? View.GONE: View.VISIBLE);
        mShakeSettingItemView.setChecked(pluginConfig.shake);
        mScreenOffItemItemView.setChecked(pluginConfig.screenOff);
        mBackgroundItemItemView.setChecked(pluginConfig.background);
        // Sub-settings follow the checkbox state here and through the change listener below.
        setSettingsEnabled(mEnableCB.isChecked());

        // The advanced group is shown only when hasMatchingSignature returns false for the
        // package.
        mAdvanceVG.setVisibility(PackageVerifier.hasMatchingSignature(this, "com.tencent.mm")
                ? View.GONE : View.VISIBLE);

        //
        // 监听配置开关变更
        //
        mEnableCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setSettingsEnabled(isChecked);
            }
        });
        // Consuming ACTION_DOWN on an unchecked box stops a tap from toggling it directly;
        // enablePlugin checks it only after the right and package checks pass. When checked, the
        // event passes through.
        mEnableCB.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!mEnableCB.isChecked() && event.getAction() == MotionEvent.ACTION_DOWN) {
                    enablePlugin();
                    return true;
                }
                return false;
            }
        });

        // Each switch updates both the config copy, so hasUnsavedChanges sees it, and the stored
        // setting, so the change applies without a save step.
        mShakeSettingItemView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                pluginConfig.shake = isChecked;
                WeChatKeySettings.setVibratorEnabled(WeChatPluginSettingActivity.this, isChecked);
            }
        });

        mScreenOffItemItemView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                pluginConfig.screenOff = isChecked;
                WeChatKeySettings.setScreenOffEnabled(WeChatPluginSettingActivity.this, isChecked);
            }
        });

        mBackgroundItemItemView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                pluginConfig.background = isChecked;
                WeChatKeySettings.setBackgroundEnabled(WeChatPluginSettingActivity.this, isChecked);
            }
        });

        // The toolbar's navigation button goes through the same restart prompt as the back key.
        getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (hasUnsavedChanges()) {
                    showRebootDialog();
                } else {
                    finish();
                }
            }
        });
    }

    /**
     * Opens the lock-creation screen in PIN mode with mode switching off and the not-save flag
     * set; the chosen PIN comes back in the "code" extra handled in onActivityResult.
     */
    @OnClick(2131493096)
    public void onSetCodeItemClicked() {
        Intent intent = new Intent();
        intent.setAction("android.calculator.action.CreateLockActivity");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("key_password_type", "PIN");
        intent.putExtra("key_change_mode_enable", false);
        intent.putExtra("key_password_not_save", true);
        intent.putExtra("key_title", getString(R.string.wx_set_code_title));

        startActivityForResult(intent, SET_CODE_REQUEST_CODE);
    }

    /**
     * Asks for confirmation before opening the install screen; cancel just closes the dialog.
     */
    @OnClick(2131492898)
    public void onInstallItemClicked() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.dlg_title_info);
        builder.setMessage(R.string.wx_install_tip);
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.setPositiveButton(R.string.wx_go_to_install, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(WeChatPluginSettingActivity.this, WeChatInstallActivity.class);
                startActivity(intent);
            }
        });
        DialogUtils.adjustLineSpacing(builder.show());
    }

    /**
     * Both help entries open the same web view action, differing only in the title and url extras.
     */
    @OnClick(2131492909)
    public void onAttentionItemClicked() {
        Intent intent = new Intent();
        intent.setAction("com.elrolix.secret.main.WebViewActivity");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("title", getString(R.string.wx_attention));
        intent.putExtra("url", "http://cdn.app-host.example/res/wm-help.html");
        startActivity(intent);
    }

    @OnClick(2131493003)
    public void onGuideItemClicked() {
        Intent intent = new Intent();
        intent.setAction("com.elrolix.secret.main.WebViewActivity");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("title", getString(R.string.wx_help));
        intent.putExtra("url", "http://cdn.app-host.example/res/wm-guide.html");
        startActivity(intent);
    }

    /**
     * Needs the DUAL_SPACE right first. If the package is not a hidden app, a dialog (with the
     * default version filling both format arguments) offers the uninstall guide. Otherwise
     * checking the box fires the change listener, which enables the sub-settings, and the box is
     * hidden.
     */
    private void enablePlugin() {
        RightChecker.checkOrPrompt(this, RightChecker.RightType.DUAL_SPACE, new RightChecker.RightCallbackAdapter() {
            @Override
            public void onGranted() {

                if (!PackageVerifier.isHiddenApp("com.tencent.mm")) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(WeChatPluginSettingActivity.this);
                    builder.setTitle(R.string.dlg_title_info);
                    builder.setMessage(getString(
                            R.string.uninstall_wechat_plugin_tip, PackageVerifier.getDefaultWeChatVersion(WeChatPluginSettingActivity.this),
                            PackageVerifier.getDefaultWeChatVersion(WeChatPluginSettingActivity.this)
                    ));
                    builder.setNegativeButton(android.R.string.cancel, null);
                    builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startGuideForUninstall();
                        }
                    });
                    DialogUtils.adjustLineSpacing(builder.show());
                } else {
                    mEnableCB.setChecked(true);
                    mEnableCB.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Both extras are passed to the guide; an OK result comes back as GUIDE_REQUEST_CODE and calls
     * enablePlugin again, so the cycle repeats until the package is hidden or the user cancels.
     */
    private void startGuideForUninstall() {
        Intent intent = new Intent(this, WeChatGuideActivity.class);
        intent.putExtra("ignoreDownloadTip", true);
        intent.putExtra("uninstall", true);
        startActivityForResult(intent, GUIDE_REQUEST_CODE);
    }

    private void setSettingsEnabled(boolean enabled) {

        mShakeSettingItemView.setEnabled(enabled);
        mScreenOffItemItemView.setEnabled(enabled);
        mBackgroundItemItemView.setEnabled(enabled);
        mSetCodeItem.setEnabled(enabled);
    }

    /**
     * Counts as enabled only when the package is a hidden app or signed by the host and the
     * DUAL_SPACE right is granted.
     */
    private boolean isPluginEnabled() {

        return (PackageVerifier.isHiddenApp("com.tencent.mm")
                || PackageVerifier.isSignedByHost("com.tencent.mm")
        ) && RightChecker.isGranted(this, RightChecker.RightType.DUAL_SPACE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results from either screen are ignored and nothing changes.
        if (resultCode != RESULT_OK) {
            return;
        }

        if (requestCode == SET_CODE_REQUEST_CODE) {
            String code = data.getStringExtra("code");
            // The code is stored and also written into pluginConfig, so a new code counts as an
            // unsaved change.
            WeChatKeySettings.setCode(this, code);
            pluginConfig.code = code;

            Toaster.makeText(this, getString(R.string.wx_has_set), Toast.LENGTH_SHORT).show();
        } else if (requestCode == GUIDE_REQUEST_CODE) {
            enablePlugin();
        }
    }

    @Override
    public boolean showBackButton() {

        return false;
    }

    /**
     * The restart prompt applies only when the config differs from the snapshot and the package is
     * running in the virtual space; otherwise leaving just finishes.
     */
    private boolean hasUnsavedChanges() {
        return !pluginConfig.toString().equals(initialConfigSnapshot)
                && VirtualApps.isRunning("com.tencent.mm");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Requiring repeat count 0 reacts only to the first back event, so holding the key does
        // not stack dialogs.
        if (hasUnsavedChanges() && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            showRebootDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses any launch dialog still open so its window does not outlive the activity.
        dismissLaunchDialog();
    }

    /**
     * "Later" only finishes the screen; "now" restarts the package so the saved settings take
     * effect, and the screen stays open.
     */
    private void showRebootDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.dlg_title_info);
        builder.setMessage(R.string.reboot_message);
        builder.setNegativeButton(R.string.reboot_later, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        builder.setPositiveButton(R.string.reboot_now, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                rebootWeChat();
            }
        });
        DialogUtils.adjustLineSpacing(builder.show());
    }

    private void rebootWeChat() {

        // The app is stopped before the relaunch; the dialog covers the gap and is closed by the
        // launch callback.
        VirtualApps.stopApp("com.tencent.mm");
        showLaunchDialog(WeChatPluginSettingActivity.this);
        VirtualApps.launchApp("com.tencent.mm", new VirtualApps.LaunchCallback() {
            @Override
            public void onLaunched(String packageName, String launchActivity) {
                dismissLaunchDialog();
            }
        });
    }

    private void showLaunchDialog(Context context) {

        if (launchDialog == null) {
            launchDialog = new LaunchAppDialog(context, getString(R.string.app_name_wechat));
        }
        if (!launchDialog.isShowing()) {
            launchDialog.show();
        }
    }

    private void dismissLaunchDialog() {
        // Any exception from dismissing is swallowed, and the field is cleared so the next
        // showLaunchDialog builds a fresh dialog.
        try {
            if (launchDialog != null) {
                launchDialog.dismiss();
                launchDialog = null;
            }
        } catch (Exception e) { }
    }
}
