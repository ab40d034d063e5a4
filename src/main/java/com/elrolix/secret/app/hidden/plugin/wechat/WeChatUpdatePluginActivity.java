/*
 * Configures BasePluginInstallActivity as an update prompt for the plugin of PACKAGE_NAME by
 * supplying the name, icon, title, action text and update layout. onCreate builds the base views,
 * sets the help label, inflates the update layout into the base container and then fills the
 * new-version label from PluginManager. isIgnoreDownloadTip returns true, and the help label opens
 * the same page as the guide screen.
 */
package com.elrolix.secret.app.hidden.plugin.wechat;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.widget.TextView;

import butterknife.OnClick;

import com.elrolix.secret.app.hidden.R;
import com.elrolix.secret.app.hidden.plugin.PluginManager;
import com.elrolix.secret.app.hidden.ui.BasePluginInstallActivity;

public class WeChatUpdatePluginActivity extends BasePluginInstallActivity {

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// mWeChatVersionTV belongs to the base class, so it is set only after super.onCreate.
		mWeChatVersionTV.setText(R.string.wx_help);

		LayoutInflater.from(this).inflate(getContentLayoutId(),
				mContentVG);

		// Comes after the inflate above so that the label from the update layout can be found.
		TextView newVersionTV = (TextView) findViewById(R.id.pluginNewVersionTV);
		PluginManager.PluginInfo pluginInfo = PluginManager.findPlugin(this, WeChatPlugin.PACKAGE_NAME);
		// If no plugin is found, the label keeps whatever text the layout gives it.
		if (pluginInfo != null) {
			newVersionTV.setText(pluginInfo.versionName);
		}
	}

	@Override
	protected String getAppName() {
		return getString(R.string.app_set_plugin_wx);
	}

	@Override
	protected Drawable getPluginIcon() {
		return getDrawable(R.drawable.alh_ic_wechat);
	}

	@Override
	protected String getPluginTitle() {
		return getString(R.string.wechat_guide_title);
	}

	@Override
	protected String getAction1Text() {
		return getString(R.string.plugin_update_new_version);
	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.alh_plugin_update_info;
	}



	@OnClick(R.id.pluginVersionTV)
	public void onHelpItemClicked() {
		// Same implicit intent as the guide screen: it is resolved by the action string, with
		// title and url extras.
		Intent intent = new Intent();
		intent.setAction("com.elrolix.secret.main.WebViewActivity");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra("title", getString(R.string.wx_help));
		intent.putExtra("url", "http://cdn.hiddenvault.example/res/wm-guide.html");
		startActivity(intent);
	}

	@Override
	protected boolean isIgnoreDownloadTip() {
		return true;
	}

	@Override
	protected String getTargetPackage() {
		return WeChatPlugin.PACKAGE_NAME;
	}
}
