/*
 * Configures the base install screen for the target package by supplying the uninstall prompt,
 * plugin name, action text and content layout. onCreate inflates that layout into the base
 * container. It then fills the version label with the plugin name and the default version reported
 * by PackageVerifier. Back key presses that are not repeats are consumed here.
 */
package com.elrolix.secret.app.hidden.plugin.wechat;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;

import com.elrolix.secret.app.hidden.R;
import com.elrolix.secret.app.hidden.apputil.PackageVerifier;
import com.elrolix.secret.app.hidden.ui.BaseInstallActivity;

public class WeChatInstallActivity extends BaseInstallActivity {

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// mContentVG is not declared in this class, so the inflate follows super.onCreate.
		LayoutInflater.from(this).inflate(getContentLayoutId(),
				mContentVG);

		// Formats wx_plugin_version_info with two arguments, the plugin name first and the default
		// version second.
		mWeChatVersionTV.setText(getString(R.string.wx_plugin_version_info, getPluginName(), PackageVerifier.getDefaultWeChatVersion(this)));

	}

	@Override
	public String getUninstallTip() {
		return getString(R.string.wx_uninstall_confirm);
	}

	@Override
	protected String getPluginName() {
		return getString(R.string.app_set_plugin_wx);
	}

	@Override
	protected String getActionText() {
		return getString(R.string.wechat_install_action);
	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.alh_wechat_install_info;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consume the first back press instead of leaving the screen
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			// Returning true marks the event as handled, so the default back handling is skipped;
			// a held key, with a repeat count above zero, falls through to super.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}


	@Override
	public String getTargetPackage() {
		return WeChatPlugin.PACKAGE_NAME;
	}
}
