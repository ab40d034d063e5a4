/*
 * Reuses the install screen but swaps in the update layout and action text. It then shows the
 * version of the plugin that PluginManager finds for PACKAGE_NAME.
 */
package com.elrolix.secret.app.hidden.plugin.wechat;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.elrolix.secret.app.hidden.R;
import com.elrolix.secret.app.hidden.plugin.PluginManager;

public class WeChatUpdateActivity extends WeChatInstallActivity {

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This lookup works because super.onCreate has already inflated getContentLayoutId, which
		// here is the update layout; when findPlugin returns null the label keeps its layout text.
		TextView newVersionTV = (TextView) findViewById(R.id.pluginNewVersionTV);
		PluginManager.PluginInfo pluginInfo = PluginManager.findPlugin(this, WeChatPlugin.PACKAGE_NAME);
		if (pluginInfo != null) {
			newVersionTV.setText(pluginInfo.versionName);
		}
	}

	@Override
	protected String getActionText() {
		return getString(R.string.plugin_update_new_version);
	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.alh_plugin_update_info;
	}

	@Override
	public String getTargetPackage() {
		return WeChatPlugin.PACKAGE_NAME;
	}
}
