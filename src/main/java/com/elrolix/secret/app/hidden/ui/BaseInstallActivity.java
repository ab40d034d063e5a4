/*
 * Walks the user through putting a target package on the device with one action button. When
 * pressed, a device copy whose signature hash differs from a fixed value leads to an uninstall
 * prompt. Otherwise an APK already held by VirtualCore is reused when PackageVerifier allows it,
 * and failing that the plugin is downloaded through PluginManager and DownloadHelper. Both the
 * reuse and download paths end in installPlugin, which passes the file to the system installer and
 * finishes. Subclasses supply the package, plugin name, button text and uninstall tip; the
 * progress bar value also records where the flow is.
 */
package com.elrolix.secret.app.hidden.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.elrozo.virtual.client.core.VirtualCore;
import com.elrozo.virtual.remote.InstalledAppInfo;
import com.elrolix.secret.analytics.EventLogger;
import com.elrolix.secret.app.hidden.R;
import com.elrolix.secret.app.hidden.apputil.DownloadHelper;
import com.elrolix.secret.app.hidden.apputil.PackageVerifier;
import com.elrolix.secret.app.hidden.plugin.PluginManager;
import com.elrolix.secret.app.hidden.ui.view.RectProgressBar;
import com.elrolix.secret.base.log.Logger;
import com.elrolix.secret.base.util.AppHelper;
import com.elrolix.secret.common.ui.ToolbarActivity;
import com.elrolix.secret.common.utils.DialogUtils;

import com.elrolix.secret.common.utils.Toaster;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base class for plugin install
 */

public abstract class BaseInstallActivity extends ToolbarActivity {
    /**
     * These fields are assigned by BaseInstallActivity_ViewBinding and set back to null by its
     * unbind; onCreate already reads mActionBtn right after setContentView.
     */
    @BindView(R.id.progressVG)
    protected ViewGroup mProgressVG;
    @BindView(R.id.addBtn)
    protected TextView mActionBtn;
    @BindView(R.id.progressBar)
    protected RectProgressBar mProgressBar;
    @BindView(R.id.actionTitleTV)
    protected TextView mActionTitleTV;
    @BindView(R.id.contentVG)
    protected ViewGroup mContentVG;
    @BindView(R.id.pluginVersionTV)
    protected TextView mWeChatVersionTV;

    @Override
    protected void onCreate(@Nullable Bundle state) {
        super.onCreate(state);
        setContentView(R.layout.alh_wx_install_activity);
        mActionBtn.setText(getActionText());
    }

    /**
     * The checks run in order and the first match wins. A mismatched signature on the device stops
     * everything else, a VirtualCore copy is reused next, and a download is the fallback.
     * isPackageInstalled short-circuits, so the hash is only read for a package that is present.
     */
    @OnClick(R.id.addBtn)
    public void onActionBtnClicked() {
        // installed on the device, but not with the expected signature hash
        if (AppHelper.isPackageInstalled(this, getTargetPackage())
                && PackageVerifier.getSignatureHash(this, getTargetPackage())
                != 1556291033) {
            showUninstallDialog();
            return;
        }
        if (PackageVerifier.isHiddenApp(getTargetPackage())
                && !PackageVerifier.isVersionMismatch(this, getTargetPackage())) {
            InstalledAppInfo appInfo = VirtualCore.get().getInstalledAppInfo(getTargetPackage(), 0);
            // A missing record or an empty apkPath does not fail here; control falls through to
            // the download.
            if (appInfo != null && !TextUtils.isEmpty(appInfo.apkPath)) {
                installPlugin(appInfo.apkPath);
                return;
            }
        }
        startPluginDownload();
    }

    private void showUninstallDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.dlg_title_info);
        builder.setMessage(getUninstallTip());
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.setPositiveButton(R.string.wx_go_to_uninstall,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A package: URI with ACTION_DELETE opens the system uninstaller for the
                        // target. This activity stays open, so the user can press the button again
                        // once the uninstall is done.
                        Uri packageUri = Uri.parse("package:" + getTargetPackage());
                        Intent uninstallIntent = new Intent();
                        uninstallIntent.setAction(Intent.ACTION_DELETE);
                        uninstallIntent.setData(packageUri);
                        startActivity(uninstallIntent);
                    }
                });
        AlertDialog dialog = builder.show();
        DialogUtils.adjustLineSpacing(dialog);
    }

    private void startPluginDownload() {
        mProgressVG.setVisibility(View.VISIBLE);
        mActionBtn.setVisibility(View.GONE);

        // The bar is set to 1 to show the start. onCloseBtnClicked only asks for confirmation
        // above 1, so closing before the first progress report needs no confirmation.
        mProgressBar.setProgress(1);
        mActionTitleTV.setText(getString(
                R.string.download_plugin, getPluginName()));
        PluginManager.PluginInfo pluginInfo =
                PluginManager.findPlugin(this, getTargetPackage());
        // Without a plugin entry there is no URL, so the UI goes back to the button state and an
        // error toast is shown.
        if (pluginInfo == null) {
            Logger.error2("not config download url", "packageName", getTargetPackage());
            resetProgress();
            Toaster.error(BaseInstallActivity.this,
                    getString(R.string.wechat_downlowd_error),
                    Toast.LENGTH_LONG).show();
            return;
        }

        DownloadHelper.download(this, pluginInfo.downloadUrl,
                new DownloadHelper.DownloadCallback() {

                    @Override
                    public void onProgress(int progress) {
                        mProgressBar.setProgress(progress);
                    }

                    @Override
                    public void onSuccess(String path) {
                        // A reported path whose file is gone goes through onError, so the UI reset
                        // and toast happen in one place.
                        File file = new File(path);
                        if (!file.exists()) {
                            onError(new RuntimeException("download file not exist"));
                            return;
                        }
                        installPlugin(path);
                    }

                    @Override
                    public void onError(Throwable error) {
                        resetProgress();

                        Toaster.error(BaseInstallActivity.this,
                                getString(R.string.wechat_downlowd_error),
                                Toast.LENGTH_LONG).show();
                        // A null error is logged as "Unknown" so the log call never dereferences
                        // null.
                        Logger.error2("download plugin file fail", "error", error == null ? "Unknown" : error.getMessage());
                    }
                });
    }

    /**
     * The activity finishes on every path: right away if the file is missing, otherwise after the
     * installer is started (when one resolves) and the event is logged.
     */
    private void installPlugin(String path) {
        Logger.debug("install plugin to mobile, path:" + path);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        File file = new File(path);
        if (!file.exists()) {
            finish();
            return;
        }
        if (Build.VERSION.SDK_INT >= 24) {
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri uri = FileProvider.getUriForFile(this, "com.elrolix.secret.fileprovider", file);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Starting the intent only when some activity resolves it avoids
        // ActivityNotFoundException. The install event below is still logged and the activity
        // still finishes when none resolves.
        List<ResolveInfo> resolveInfos = getPackageManager()
                .queryIntentActivities(intent, 0);
        if (resolveInfos.size() > 0) {
            startActivity(intent);
        }
        // report install event
        Map<String, String> params = new HashMap<>();
        params.put("packageName", getPluginName());
        EventLogger.logEvent(getString(R.string.flurry_AppHidden_104_CRACK_INSTALLED_IN_MOBILE), params);
        finish();
    }

    /**
     * Returns to the idle state: the progress group is hidden, the button is shown again, and the
     * value goes to 0, so closing no longer asks for confirmation.
     */
    private void resetProgress() {
        mProgressVG.setVisibility(View.GONE);
        mActionBtn.setVisibility(View.VISIBLE);

        mProgressBar.setProgress(0);
    }

    @OnClick(R.id.closeIV)
    public void onCloseBtnClicked() {
        // A value above 1 means the download has reported progress, so closing asks first. At 0
        // (idle) or 1 (just started) the activity closes at once.
        if (mProgressBar.getProgress() > 1) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.dlg_title_info);
            builder.setMessage(R.string.interrupt_tip);
            builder.setNegativeButton(android.R.string.cancel, null);
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    BaseInstallActivity.this.finish();
                }
            });
            AlertDialog dialog = builder.show();
            DialogUtils.adjustLineSpacing(dialog);
            return;
        }
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press is consumed. Repeated key events go to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            // Ignore back key
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    protected abstract int getContentLayoutId();

    @Override
    public boolean isSwipeBackEnabled() {
        // With back ignored and swipe-back off, the close button and the flow's own finish calls
        // are the ways out of the screen.
        return false;
    }

    @Override
    protected boolean restartAfterCrash() {
        return false;
    }

    public abstract String getUninstallTip();

    protected abstract String getPluginName();

    protected abstract String getActionText();

    /**
     * Every check, the plugin lookup and the uninstall URI read this again, so it must return the
     * same package on every call.
     */
    public abstract String getTargetPackage();
}
