/*
 * Shows and edits the settings of one hidden app passed in the "appInfo" extra: lock protection,
 * hidden notifications, a quick-start code, a shortcut, uninstalling the host copy, updating, and
 * an optional plugin page. Switch changes are written straight to HiddenAppStore or
 * VNotificationManager. The lock-creation and quick-start screens return through onActivityResult,
 * which updates both the store and the in-memory appInfo and then refreshes the views. The update
 * check chooses between the plugin, a reinstall through VirtualApps and a no-update notice, and
 * the install dialog field is shared by startUpdate, dismissUpdateDialog and onDestroy.
 */
package com.elrolix.secret.app.hidden.ui;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.elrolix.secret.common.utils.Toaster;

import com.elrozo.virtual.client.ipc.VNotificationManager;
import com.elrolix.secret.analytics.EventLogger;
import com.elrolix.secret.calculator.R;
import com.elrolix.secret.app.hidden.apputil.PackageVerifier;
import com.elrolix.secret.app.hidden.apputil.ShortcutHelper;
import com.elrolix.secret.app.hidden.data.HiddenAppStore;
import com.elrolix.secret.app.hidden.plugin.Plugin;
import com.elrolix.secret.app.hidden.plugin.PluginFactory;
import com.elrolix.secret.app.hidden.ui.dialog.InstallDialog;
import com.elrolix.secret.app.hidden.virtual2.VirtualApps;
import com.elrolix.secret.base.log.Logger;
import com.elrolix.secret.base.util.AppHelper;
import com.elrolix.secret.base.util.SafeExecutor;
import com.elrolix.secret.common.service.ServiceRegistry;
import com.elrolix.secret.common.ui.ToolbarActivity;
import com.elrolix.secret.common.utils.CodeUtils;
import com.elrolix.secret.common.utils.DialogUtils;
import com.elrolix.secret.common.utils.FakeLauncherManager;
import com.elrolix.secret.common.utils.IntentConstants;
import com.elrolix.secret.common.widget.SettingItemView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppSettingActivity extends ToolbarActivity {

    @BindView(R.id.hideInRecentTaskItem)
    SettingItemView mHideTaskItemView;
    @BindView(R.id.hiddenItem)
    SettingItemView mUninstallAppItemView;
    @BindView(R.id.startCodeSetItem)
    SettingItemView mQuickStartItemView;
    @BindView(R.id.appProtectItem)
    SettingItemView mAppProtectItemView;
    @BindView(R.id.hideNotificationItem)
    SettingItemView mHideNotificationItem;
    @BindView(R.id.pluginGroupLL)
    ViewGroup mPluginGroupView;
    /**
     * Read from the launch intent; onCreate finishes the activity when it is missing, and later
     * handlers read it without null checks.
     */
    private HiddenAppStore.HiddenAppInfo appInfo;
    /**
     * Request codes that onActivityResult tells apart.
     */
    private static final int REQUEST_QUICK_START = 1000;
    private static final int REQUEST_APP_LOCK = 1001;
    private InstallDialog installDialog;
    /**
     * Null when the package has no plugin, in which case refreshViews hides the plugin group.
     */
    private Plugin plugin;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alh_app_setting_activity);

        appInfo = (HiddenAppStore.HiddenAppInfo) getIntent().getSerializableExtra("appInfo");

        if (appInfo == null) {
            Logger.error2("cant jump to app setting activity, because app info is null");
            finish();
            return;
        }

        // Created once here for refreshViews and the plugin item; onCheckUpdateClicked makes a
        // fresh instance instead.
        plugin = PluginFactory.createPlugin(this, appInfo.packageName);

        setToolbarTitle(appInfo.appName);

        // The initial state is set before the listener is attached, so loading it does not write
        // back to the store.
        mAppProtectItemView.setChecked(appInfo.locked);
        // Turning protection on requires a lock to be created first.
        mAppProtectItemView.setCheckTouchListener(new SettingItemView.CheckInterceptor() {
            @Override
            public boolean shouldIntercept(Switch compoundButton) {
                // Intercepts only an off-to-on touch while security is off; turning the switch
                // off, or on with security already on, proceeds normally.
                return !compoundButton.isChecked() && !ServiceRegistry.getSecurity().isSecurityOn();
            }

            @Override
            public void onIntercepted(Switch compoundButton) {
                Intent intent = new Intent();
                intent.setAction("android.calculator.action.CreateLockActivity");
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                // The result comes back under REQUEST_APP_LOCK, where onActivityResult turns
                // protection on.
                startActivityForResult(intent, REQUEST_APP_LOCK);
            }
        });
        mAppProtectItemView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each toggle writes the store immediately.
                HiddenAppStore.updateLocked(AppSettingActivity.this, appInfo.packageName, isChecked);
            }
        });
        // The switch hides notifications, so it shows and stores the opposite of "enabled".
        mHideNotificationItem.setChecked(!VNotificationManager.get().areNotificationsEnabledForPackage(appInfo.packageName, 0));
        // Attached after the initial state is set, so that state is not written back.
        mHideNotificationItem.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Inverse mapping: checked (hidden) stores enabled false, and unchecked stores
                // enabled true.
                VNotificationManager.get().setNotificationsEnabledForPackage(appInfo.packageName, !isChecked, 0);
            }
        });

        refreshViews();
    }

    @OnClick(R.id.checkUpdateBtn)
    public void onCheckUpdateClicked() {
        // An enabled plugin that needs an update gets onPrepare; with no enabled plugin, a package
        // PackageVerifier reports outdated gets the reinstall confirmation; every other case,
        // including an enabled plugin not needing an update, shows the no-update dialog.
        Plugin appPlugin = PluginFactory.createPlugin(this, appInfo.packageName);
        if (appPlugin != null && appPlugin.isEnabled(ServiceRegistry.getContext()) && appPlugin.needsUpdate(this)) {
            appPlugin.onPrepare(this);
        } else if ((appPlugin == null || !appPlugin.isEnabled(ServiceRegistry.getContext()))
                && PackageVerifier.isOutdated(this, appInfo.packageName)) {
            showUpdateConfirm();
        } else {
            // Both branches show the same dialog; the not-installed case only adds a log line.
            if (AppHelper.isPackageInstalled(this, appInfo.packageName)) {
                showNoUpdateDialog();
            } else {
                Logger.warn("not installed in host, packageName:" + appInfo.packageName);
                showNoUpdateDialog();
            }
        }
    }

    @OnClick(R.id.hiddenItem)
    public void onHideAppItemClicked() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.dlg_title_info);
        // The app name fills two format arguments of the message.
        builder.setMessage(getString(R.string.hide_app_tip, appInfo.appName, appInfo.appName));
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.setPositiveButton(R.string.go_uninstall, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // ACTION_DELETE with a "package:" URI asks the system to uninstall the host copy
                // of the package.
                Uri uri = Uri.parse("package:".concat(appInfo.packageName));
                Intent intent = new Intent(Intent.ACTION_DELETE);
                intent.setData(uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        DialogUtils.adjustLineSpacing(builder.show());
    }

    @OnClick(R.id.startCodeSetItem)
    public void onQuickStartItemClicked() {
        Intent intent = new Intent();
        // Opens the current launcher component in forgot-password input mode; the entered code
        // comes back in the "code" extra under REQUEST_QUICK_START.
        intent.setComponent(new ComponentName(this, FakeLauncherManager.getCurrentComponent()));
        intent.putExtra(IntentConstants.KEY_INPUT_MODE, IntentConstants.MODE_FORGOT_PASSWORD);
        startActivityForResult(intent, REQUEST_QUICK_START);
    }

    @OnClick(R.id.shortcutItem)
    public void onShortcutItemClicked() {
        // The shortcut is created on the executor and the outcome is reported on the main thread;
        // toasts appear only below API 26, so on 26 and above neither outcome shows one.
        SafeExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final boolean success = ShortcutHelper.createShortcut(AppSettingActivity.this, appInfo);
                AppHelper.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (success) {
                            if (Build.VERSION.SDK_INT < 26) {
                                Toaster.makeText(AppSettingActivity.this, getString(R.string.shortcut_created), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Logger.error2("cant create shortcut");
                            if (Build.VERSION.SDK_INT < 26) {
                                Toaster.makeText(AppSettingActivity.this, getString(R.string.cant_create_shortcut), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
                // Runs on the executor thread and can log before the main-thread toast appears.
                Logger.debug("create shortcut " + (success ? "success" : "fail"));
            }
        });
    }

    @OnClick(R.id.pluginItem)
    public void onPluginItemClicked() {
        if (plugin != null) {
            // No plugin makes the click do nothing, but a plugin without a launch intent throws.
            Intent intent = plugin.getLaunchIntent();
            if (intent == null) {
                throw new IllegalStateException("not config config activity intent");
            }
            startActivity(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any non-OK result changes nothing, so cancelling lock creation leaves the switch off.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_QUICK_START) {
            // Expects a non-null data Intent with a "code" extra. The store and appInfo both get
            // the encoded code, so refreshViews switches the title, while the dialog shows the raw
            // code.
            String startCode = CodeUtils.encode(data.getStringExtra("code"));
            HiddenAppStore.updateStartCode(this, appInfo.packageName, startCode);
            appInfo.startCode = startCode;
            refreshViews();
            showCodeSetDialog(data.getStringExtra("code"));
            Map<String, String> params = new HashMap<>();
            params.put("packageName", appInfo.packageName);
            EventLogger.logEvent(getString(R.string.flurry_AppHidden_101_QUICK_START), params);
        }
        // Checked separately from the quick-start case rather than as an else branch.
        if (requestCode == REQUEST_APP_LOCK) {
            // Updated in memory, on the switch and in the store, so all three agree.
            appInfo.locked = true;
            mAppProtectItemView.setChecked(true);
            HiddenAppStore.updateLocked(this, appInfo.packageName, true);
            {
                Map<String, String> params = new HashMap<>();
                params.put("packageName", appInfo.packageName);
                EventLogger.logEvent(getString(R.string.flurry_AppHidden_102_APP_LOCK), params);
            }
        }
    }

    private void showCodeSetDialog(String code) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.dlg_title_info);
        builder.setMessage(getString(R.string.code_set_tip, code, appInfo.appName));
        builder.setPositiveButton(android.R.string.ok, null);
        DialogUtils.adjustLineSpacing(builder.show());
    }

    /**
     * The uninstall item is enabled only when the package is installed on the host; an empty
     * startCode gives the "set" title and a stored one gives "reset"; the plugin group is shown
     * only when there is a plugin.
     */
    private void refreshViews() {
        mUninstallAppItemView.setEnabled(AppHelper.isPackageInstalled(this, appInfo.packageName));
        mQuickStartItemView.setItemTitle(getString(TextUtils.isEmpty(appInfo.startCode) ? R.string.app_set_quick_start : R.string.app_reset_quick_start));
        mPluginGroupView.setVisibility(hasPlugin() ? View.VISIBLE : View.GONE);
    }

    private boolean hasPlugin() {
        return plugin != null;
    }


    private void showUpdateConfirm() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.dlg_title_info);
        builder.setMessage(R.string.app_update_install_tip);
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startUpdate();
            }
        });
        DialogUtils.adjustLineSpacing(builder.show());
    }

    private void startUpdate() {
        if (installDialog == null) {
            // Built for a single package; an existing dialog is reused.
            installDialog = new InstallDialog(this, 1, true);
        }
        installDialog.show();
        // Only onInstalled and onInstallFailed act here; the list callback is left empty for a
        // single-package install.
        VirtualApps.installApp(this, appInfo.packageName, new VirtualApps.InstallCallback() {
            @Override
            public void onInstalled(String pkg) {
                // The dialog is dismissed before the toast or the error dialog is shown.
                dismissUpdateDialog();
                Toaster.makeText(AppSettingActivity.this, getString(R.string.update_new_version), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onInstallFailed(String pkg) {
                dismissUpdateDialog();
                showUpdateError();
            }

            @Override
            public void onInstalledList(List<String> installedList) {
            }
        });
    }

    private void showNoUpdateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.dlg_title_info);
        builder.setMessage(R.string.app_update_tip);
        builder.setPositiveButton(android.R.string.ok, null);
        DialogUtils.adjustLineSpacing(builder.show());
    }

    private void showUpdateError() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.dlg_title_error);
        builder.setMessage(R.string.update_error);
        builder.setPositiveButton(android.R.string.ok, null);
        DialogUtils.adjustLineSpacing(builder.show());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (installDialog != null) {
            // Releases a dialog still open when the activity is destroyed.
            dismissUpdateDialog();
        }
    }

    /**
     * The field is cleared only when the dialog is showing; a dialog that is no longer showing
     * stays referenced and is reused by the next startUpdate.
     */
    private void dismissUpdateDialog() {
        if (installDialog != null && installDialog.isShowing()) {
            installDialog.dismiss();
            installDialog.stopProgress();
            installDialog = null;
        }
    }
}
