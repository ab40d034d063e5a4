/*
 * Puts a plugin APK into the virtual space through VirtualApps. Action 1 downloads the plugin,
 * after a confirmation dialog unless the "ignoreDownloadTip" extra is set. Action 2 uses the APK
 * of the package already installed on the device. Both paths end in installPlugin, which first
 * uninstalls when the "uninstall" extra asks for it, then installs. During the install a Handler
 * ticker moves the bar forward until the callback reports, and the activity then finishes with
 * RESULT_OK or returns to idle on failure. The shared state is the bar value and progressCount.
 */
package com.elrolix.secret.app.hidden.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.elrolix.secret.analytics.EventLogger;
import com.elrolix.secret.app.hidden.R;
import com.elrolix.secret.app.hidden.apputil.DownloadHelper;
import com.elrolix.secret.app.hidden.plugin.PluginManager;
import com.elrolix.secret.app.hidden.ui.view.RectProgressBar;
import com.elrolix.secret.app.hidden.virtual2.VirtualApps;
import com.elrolix.secret.base.log.Logger;
import com.elrolix.secret.common.ui.ToolbarActivity;
import com.elrolix.secret.common.utils.DialogUtils;

import com.elrolix.secret.common.utils.Toaster;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BasePluginInstallActivity extends ToolbarActivity {
	@BindView(R.id.progressVG)
	protected ViewGroup mProgressVG;
	@BindView(R.id.action1Btn)
	protected TextView mAction1Btn;
	@BindView(R.id.action2Btn)
	protected TextView mAction2Btn;
	@BindView(R.id.progressBar)
	protected RectProgressBar mProgressBar;
	@BindView(R.id.actionTitleTV)
	protected TextView mActionTitleTV;
	@BindView(R.id.pluginVersionTV)
	protected TextView mWeChatVersionTV;
	@BindView(R.id.pluginNameTV)
	protected TextView mPluginNameTV;
	@BindView(R.id.pluginIconIV)
	protected ImageView mPluginIconIV;
	@BindView(R.id.contentVG)
	protected ViewGroup mContentVG;

	/**
	 * Created with the activity, so the no-argument Handler uses the main thread's looper. Only
	 * messages with what 0 are used, and each one schedules the next.
	 */
	private Handler progressHandler = new ProgressTicker();
	/**
	 * Counts ticker steps since the last reset; the bar shows this count capped at 95.
	 */
	private int progressCount = 0;

	@Override
	protected void onCreate(@Nullable Bundle state) {
		super.onCreate(state);
		setContentView(R.layout.alh_plugin_guide_activity);

		mPluginNameTV.setText(getPluginTitle());
		mPluginIconIV.setImageDrawable(getPluginIcon());
		mAction1Btn.setText(getAction1Text());
		mAction2Btn.setVisibility(shouldShowAction2() ? View.VISIBLE : View.GONE);
		mAction2Btn.setText(getAction2Text());
	}

	@OnClick(R.id.action1Btn)
	public void onAction1BtnClicked() {
		if (isIgnoreDownloadTip()) {
			startPluginDownload();
			return;
		}
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.dlg_title_info);
		builder.setMessage(getInstallTip());
		// Cancel closes the whole activity, not just the dialog.
		builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});
		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				startPluginDownload();
			}
		});
		AlertDialog dialog = builder.show();
		DialogUtils.adjustLineSpacing(dialog);
	}

	@OnClick(R.id.action2Btn)
	public void onAction2BtnClicked() {
		// If the target is not installed on the device, NameNotFoundException is swallowed and the
		// click does nothing.
		try {
			ApplicationInfo info = getPackageManager()
					.getApplicationInfo(getTargetPackage(), 0);
			installPlugin(info.sourceDir);
		} catch (PackageManager.NameNotFoundException ignore) {}
	}

	protected boolean isIgnoreDownloadTip() {
		return getIntent().getBooleanExtra("ignoreDownloadTip", false);
	}

	protected boolean isUninstallRequested() {
		return getIntent().getBooleanExtra("uninstall", false);
	}

	/**
	 * Hides both action buttons while downloading. On failure, resetProgress brings back only
	 * action 1.
	 */
	private void startPluginDownload() {
		mProgressVG.setVisibility(View.VISIBLE);
		mAction1Btn.setVisibility(View.GONE);
		mAction2Btn.setVisibility(View.GONE);

		mProgressBar.setProgress(1);
		mActionTitleTV.setText(getString(
				R.string.download_plugin, getAppName()));
		PluginManager.PluginInfo pluginInfo =
				PluginManager.findPlugin(this, getTargetPackage());
		if (pluginInfo == null) {
			Logger.error2("not config download url",
					"packageName", getTargetPackage());
			resetProgress();
			Toaster.error(BasePluginInstallActivity.this,
					getString(R.string.wechat_downlowd_error),
					Toast.LENGTH_LONG).show();
			return;
		}

		DownloadHelper.download(this, pluginInfo.downloadUrl, new DownloadHelper.DownloadCallback() {

			@Override
			public void onProgress(int progress) {
				mProgressBar.setProgress(progress);
			}

			@Override
			public void onSuccess(String path) {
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

				Toaster.error(BasePluginInstallActivity.this,
						getString(R.string.wechat_downlowd_error),
						Toast.LENGTH_LONG).show();
				// Unlike the message-only log in BaseInstallActivity, the error object itself is
				// passed to the logger.
				Logger.error2("download plugin file fail", "error", error == null ? "Unknown" : error);
			}
		});
	}

	private void installPlugin(String path) {
		mProgressVG.setVisibility(View.VISIBLE);
		mAction1Btn.setVisibility(View.GONE);
		mAction2Btn.setVisibility(View.GONE);

		mActionTitleTV.setText(getString(R.string.install_plugin, getAppName()));
		// Both entry points come here, so the progress UI is shown again here. The immediate first
		// message starts the ticker, which keeps rescheduling itself until removeMessages(0).
		mProgressBar.setProgress(1);
		progressHandler.sendEmptyMessage(0);
		final VirtualApps.InstallCallback installCallback = new VirtualApps.InstallCallback() {
			@Override
			public void onInstalled(String targetPackage) {
				// Success stops the ticker, logs the installed package and closes with RESULT_OK
				// for the caller.
				setResult(Activity.RESULT_OK);
				finish();
				progressHandler.removeMessages(0);
				// report plugin install event
				Map<String, String> params = new HashMap<>();
				params.put("packageName", targetPackage);
				EventLogger.logEvent(getString(R.string.flurry_AppHidden_103_CRACK_PLUGIN_INSTALLED), params);
			}

			@Override
			public void onInstalledList(List<String> targetPackages) {
				// Here only the ticker is stopped; the progress group stays visible and the
				// activity stays open.
				progressHandler.removeMessages(0);
			}

			@Override
			public void onInstallFailed(String targetPackage) {
				// Failure stops the ticker and returns to idle. Action 2 stays hidden because
				// resetProgress shows only action 1.
				resetProgress();

				Toaster.error(BasePluginInstallActivity.this,
						getString(R.string.install_fail),
						Toast.LENGTH_SHORT).show();
				progressHandler.removeMessages(0);
			}
		};
		// The install starts only after the requested uninstall has finished, so the uninstall can't
		// remove the new copy and its row.
		if (isUninstallRequested()) {
			VirtualApps.uninstallApp(this, getTargetPackage(), new VirtualApps.UninstallCallback() {
				@Override
				public void onUninstalled(String packageName) {
					VirtualApps.installApp(BasePluginInstallActivity.this, getTargetPackage(), path, installCallback);
				}

				@Override
				public void onUninstallFailed(String packageName) {
					// A failed uninstall still goes on to the install, so the plugin is installed
					// either way.
					VirtualApps.installApp(BasePluginInstallActivity.this, getTargetPackage(), path, installCallback);
				}
			});
		} else {
			VirtualApps.installApp(this, getTargetPackage(), path, installCallback);
		}
	}

	private void resetProgress() {
		mProgressVG.setVisibility(View.GONE);
		mAction1Btn.setVisibility(View.VISIBLE);

		mProgressBar.setProgress(0);
		// Setting the count to zero makes the next install's bar restart from 1 instead of
		// continuing from the old count.
		progressCount = 0;
	}

	@OnClick(R.id.closeIV)
	public void onCloseBtnClicked() {
		// During an install the ticker pushes the value past 1 within the first tick, so closing
		// then asks for confirmation.
		if (mProgressBar.getProgress() > 1) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.dlg_title_info);
			builder.setMessage(R.string.interrupt_tip);
			builder.setNegativeButton(android.R.string.cancel, null);
			builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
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
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			// Ignore back key
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pending ticks are removed so the handler stops rescheduling itself after destroy.
		progressHandler.removeMessages(0);
	}

	@Override
	public boolean isSwipeBackEnabled() {
		return false;
	}

	@Override
	protected boolean restartAfterCrash() {
		return false;
	}

	protected abstract String getAppName();

	protected abstract Drawable getPluginIcon();

	protected abstract String getPluginTitle();

	protected abstract String getTargetPackage();

	protected String getInstallTip() {
		return "";
	}

	protected abstract String getAction1Text();

	protected int getContentLayoutId() {
		return 0;
	}

	protected boolean shouldShowAction2() {
		return false;
	}

	protected String getAction2Text() {
		return "";
	}

	// Advances the progress bar while installing, slowing down past 80%
	private class ProgressTicker extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The count keeps rising but the bar stops at 95, so it never looks complete before
			// onInstalled finishes the activity.
			mProgressBar.setProgress(Math.min(++progressCount, 95));

			progressHandler.sendEmptyMessageDelayed(0, nextTickDelay());
		}

		private long nextTickDelay() {
			// Up to count 80 the delay is uniform in 0–799 ms. After that it is max(1500, random
			// 0–4999), which gives 1500–4999 ms; for example, tick 81 waits at least 1.5 s.
			if (progressCount > 80) {
				return Math.max(1500, (int) (Math.random() * 5000));
			} else {
				return (int) (Math.random() * 800);
			}
		}

	}
}
